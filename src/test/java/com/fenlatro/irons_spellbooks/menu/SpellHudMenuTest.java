/*
 * Drives the spell HUD menu from the client side of a Host. boot writes the actionbar slot count,
 * unlocks Fireball by command and opens the menu by payload; picks, clicks and widget presses then
 * go through the real screen and network path. Assertions read the server's actionbar attachment
 * and cursor, so actions whose effects arrive later are followed by host ticks.
 */
package com.fenlatro.irons_spellbooks.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.client.SpecsSpellHudScreen;
import com.fenlatro.irons_spellbooks.unlock.UnlockPayloads;
import com.these.spellactionbar.ScrollUtils;
import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.SpellActionbarData;
import com.these.spellactionbar.network.SpellActionbarNetworking;
import com.these.spellactionbar.network.SpellActionbarPayloads;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class SpellHudMenuTest {
    static final ResourceLocation FIREBALL = ResourceLocation.parse("irons_spellbooks:fireball");
    /**
     * The client instance persists across tests, which is why reset clears shiftDown after each
     * one.
     */
    final Minecraft mc = Minecraft.getInstance();
    @TempDir Path dir;
    Host host;
    ServerPlayer p;

    /**
     * The config must exist before startClient for the slot count to take effect.
     */
    void boot(int slots) throws Exception {
        config(slots);
        host = Host.startClient(dir);
        p = host.join("Alex");
        host.runCommand("/specs_codex spell unlock Alex " + FIREBALL);
        PacketDistributor.sendToServer(new SpellActionbarPayloads.OpenMenuPayload());
    }

    void config(int slots) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), "{\"defaultActionbarSlots\":" + slots + "}");
    }

    @AfterEach
    void reset() { mc.shiftDown = false; }

    /**
     * Asks the server for a tier-1 Fireball scroll on the cursor and ticks so the stack is in
     * place before the next click.
     */
    void pick() {
        PacketDistributor.sendToServer(new UnlockPayloads.PickSpellPayload(FIREBALL, 1));
        host.tickPlayers();
    }

    void carry(ItemStack stack) {
        p.containerMenu.setCarried(stack);
        host.tickPlayers();
    }

    /**
     * Converts local coordinates to screen coordinates by adding the top-left corner of a 386 by
     * 310 area centred in the window.
     */
    void click(double lx, double ly, int button) {
        mc.screen.mouseClicked((mc.width - 386) / 2.0 + lx, (mc.height - 310) / 2.0 + ly, button);
    }

    /**
     * Slot positions are offset 130 pixels from the area's left edge; the extra 8 on each axis
     * aims at the middle of a 16-pixel slot.
     */
    void clickSlot(int local) {
        Slot s = mc.player.containerMenu.slots.get(local);
        click(130 + s.x + 8, s.y + 8, 0);
    }

    void place(int local) {
        pick();
        clickSlot(local);
    }

    AbstractWidget widget(String label) {
        // Finds a screen child by its visible label and throws if none matches, so press can
        // target the arrow buttons.
        return mc.screen.children().stream().filter(c -> c.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    void press(String label) {
        AbstractWidget w = widget(label);
        click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    SpellActionbarData data() { return p.getData(SpellActionbarAttachments.ACTIONBAR.get()); }

    ItemStack bar(int i) { return data().getSlot(0, i); }

    ItemStack carried() { return p.containerMenu.getCarried(); }

    @Test
    void pickedScrollIsPlacedInClickedActionbarSlot() throws Exception {
        boot(5);
        assertInstanceOf(SpecsSpellHudScreen.class, mc.screen);
        place(2);
        assertTrue(ScrollUtils.isScroll(bar(2)));
        assertTrue(carried().isEmpty());
        assertTrue(mc.player.containerMenu.slots.get(2).hasItem());
    }

    @Test
    void overflowingActionbarShowsScrollingWindow() throws Exception {
        // Thirteen slots fit without scrolling; fourteen overflow.
        assertFalse(SpecsSpellHudLayout.actionbarOverflows(13));
        assertTrue(SpecsSpellHudLayout.actionbarOverflows(14));
        boot(15);
        SpecsSpellHudMenu menu = (SpecsSpellHudMenu) mc.player.containerMenu;
        // With 15 slots, 11 are shown at a time, so the window can scroll by at most 15 − 11 = 4.
        assertEquals(11, menu.getSlotWindow());
        // Six presses try to go past that limit. The offset stops at 4, window slot 10 maps to
        // index 14 and the right arrow is disabled.
        for (int i = 0; i < 6; i++) press("▶");
        assertEquals(4, menu.getActionbarScrollOffset());
        assertEquals(14, ((RemappableActionbarSlot) menu.slots.get(10)).mappedIndex());
        assertFalse(widget("▶").active);
        assertTrue(widget("◀").active);
    }

    @Test
    void scrolledWindowSlotStoresIntoItsActionbarIndex() throws Exception {
        boot(15);
        for (int i = 0; i < 4; i++) press("▶");
        // After four presses, window slot 0 shows actionbar index 4.
        place(0);
        assertTrue(ScrollUtils.isScroll(bar(4)), "window slot 0 scrolled by 4 is actionbar slot 4");
        assertTrue(bar(0).isEmpty());
        mc.shiftDown = true;
        // Shift-clicking the scrolled slot clears index 4, not index 0.
        clickSlot(0);
        assertTrue(bar(4).isEmpty(), "shift-click clears the scrolled slot's actionbar index");
    }

    @Test
    void slotsTakeOneScrollAndNothingElse() throws Exception {
        boot(5);
        pick();
        // A stack of two on the cursor checks that a slot accepts only one scroll.
        ItemStack two = carried().copy();
        two.setCount(2);
        carry(two);
        clickSlot(1);
        assertEquals(1, bar(1).getCount());
        assertEquals(1, carried().getCount());
        // Paper is refused outright and stays on the cursor.
        carry(new ItemStack(Items.PAPER));
        clickSlot(0);
        assertTrue(bar(0).isEmpty());
        assertEquals(Items.PAPER, carried().getItem());
    }

    @Test
    void removedScrollsAreDeletedNotReturned() throws Exception {
        boot(5);
        place(1);
        // Shift-click removes the placed scroll; shiftDown is reset straight away so the clicks
        // that follow are plain.
        mc.shiftDown = true;
        clickSlot(1);
        mc.shiftDown = false;
        assertTrue(bar(1).isEmpty());
        pick();
        ItemStack two = carried().copy();
        two.setCount(2);
        carry(two);
        // Clicking left of the panel with two scrolls: the right button deletes one and the left
        // button deletes the rest.
        click(-120, 10, 1);
        assertEquals(1, carried().getCount());
        click(-120, 10, 0);
        assertTrue(carried().isEmpty());
        // The deleted scrolls reach neither the inventory nor the world.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) assertFalse(ScrollUtils.isScroll(p.getInventory().getItem(i)));
        assertTrue(p.level().entities.stream().noneMatch(e -> e instanceof ItemEntity));
    }

    @Test
    void lockedSlotRefusesScroll() throws Exception {
        boot(5);
        // With two slots locked, slot 1 refuses the scroll, which stays on the cursor, while slot
        // 2 accepts it.
        data().setLockedCount(2);
        SpellActionbarNetworking.syncToPlayer(p);
        place(1);
        assertTrue(bar(1).isEmpty());
        assertTrue(ScrollUtils.isScroll(carried()));
        clickSlot(2);
        assertTrue(ScrollUtils.isScroll(bar(2)));
    }

    @Test
    void layoutChangesVoidSlotsOrCloseMenu() throws Exception {
        boot(5);
        place(0);
        place(4);
        // Locking one slot clears slot 0 after server ticks but keeps slot 4 and reports the
        // removal, while the screen stays open.
        data().setLockedCount(1);
        SpellActionbarNetworking.syncToPlayer(p);
        for (int i = 0; i < 5; i++) host.tickPlayers();
        mc.tick();
        assertTrue(bar(0).isEmpty());
        assertTrue(ScrollUtils.isScroll(bar(4)));
        assertEquals("Scrolls you can no longer use were removed", p.actionBarMessages.getLast().getString());
        assertInstanceOf(SpecsSpellHudScreen.class, mc.screen);
        // Reloading with 3 slots closes the screen and the menu; after more ticks, slot 4, now
        // past the slot count, is cleared.
        config(3);
        host.runCommand("/specs_codex reload");
        mc.tick();
        assertNull(mc.screen);
        assertFalse(p.containerMenu instanceof SpecsSpellHudMenu);
        for (int i = 0; i < 5; i++) host.tickPlayers();
        assertTrue(bar(4).isEmpty());
    }
}
