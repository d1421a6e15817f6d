/*
 * Drives the codex screen, its guide and its HUD editor through a running client host, clicking
 * and rendering as a player would. boot resets the remembered tab, starts the host, unlocks
 * fireball and ice_spike, maxes the fire school with operator commands, and then opens the menu.
 * click converts a widget's position into screen coordinates and presses its centre. render moves
 * the mouse and returns one recorded frame, whose draws and texts the tests search. Screens are
 * reached only by clicks and key presses, so the steps inside each test depend on their order.
 */
package com.fenlatro.irons_spellbooks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;
import com.fenlatro.irons_spellbooks.unlock.UnlockPayloads;
import com.these.spellactionbar.client.SpellActionbarClientConfig;
import com.these.spellactionbar.network.SpellActionbarPayloads;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class CodexScreenTest {
    final Minecraft mc = Minecraft.getInstance();
    @TempDir Path dir;
    Host host;
    ServerPlayer p;

    void boot() {
        // The last codex tab is kept in static client config, which open() restores from; without
        // this reset, a tab left by an earlier test would filter the grid.
        SpecsHudClientConfig.setLastCodexTab("all");
        host = Host.startClient(dir);
        p = host.join("Alex");
        host.runCommand("/specs_codex spell unlock Alex irons_spellbooks:fireball");
        host.runCommand("/specs_codex spell unlock Alex irons_spellbooks:ice_spike");
        host.runCommand("/specs_codex spell max Alex irons_spellbooks:fire");
        open();
    }

    void open() {
        // The server answers the payload by opening the menu, and the tick lets the resulting
        // screen replace mc.screen.
        PacketDistributor.sendToServer(new SpellActionbarPayloads.OpenMenuPayload());
        mc.tick();
    }

    boolean codex() { return mc.screen instanceof SpecsSpellHudScreen; }

    void clickAt(double x, double y) { mc.screen.mouseClicked(x, y, 0); }

    void click(AbstractWidget w) {
        // On the codex screen, widget positions are offset from the screen origin by 127 across
        // and 25 down. A 20×10 widget at (10, 20) is therefore clicked at (147, 50); on other
        // screens the offset is zero.
        clickAt((codex() ? 127 : 0) + w.getX() + w.getWidth() / 2.0, (codex() ? 25 : 0) + w.getY() + w.getHeight() / 2.0);
    }

    AbstractWidget widget(String label) {
        // Fails with the labels of all current children, so a missing button shows what was there
        // instead.
        return mc.screen.children().stream().filter(c -> c.getMessage().getString().equals(label)).findFirst().orElseThrow(() -> new AssertionError(label + " in " + mc.screen.children().stream().map(c -> c.getMessage().getString()).toList()));
    }

    <T> List<T> widgets(Class<T> type) { return mc.screen.children().stream().filter(type::isInstance).map(type::cast).toList(); }

    GuiGraphics render(double x, double y) {
        mc.mouseX = x;
        mc.mouseY = y;
        return mc.renderFrame();
    }

    /**
     * Finds the first draw of the spell's icon texture, or null when the icon is not on screen.
     */
    GuiGraphics.Draw icon(GuiGraphics g, String spell) {
        ResourceLocation tex = ResourceLocation.parse("irons_spellbooks:textures/gui/spell_icons/" + spell + ".png");
        return g.draws.stream().filter(d -> tex.equals(d.texture())).findFirst().orElse(null);
    }

    String tip(AbstractWidget w) { return w.getTooltip().getMessage().getString(); }

    @Test
    void codexShowsTabsGridTierPickerAndProgress() {
        boot();
        List<SchoolTabButton> tabs = widgets(SchoolTabButton.class);
        // Tab 0 is the "all" tab, and the others follow the schools of discovered spells, as the
        // last check of the rebuild test shows.
        assertEquals(3, tabs.size());
        assertEquals(5, widgets(InkSlotWidget.class).size());
        for (String button : List.of("Respec", "?", "Edit HUD")) widget(button);
        AbstractWidget plus = widget("+");
        // Fire is maxed but ice_spike is at tier 1, so the "+" button offers tier 2; it stays
        // inactive because the player lacks the XP.
        assertTrue(tip(plus).startsWith("Unlock tier 2: "), tip(plus));
        assertTrue(tip(plus).contains("(not enough XP)\nRequires "), tip(plus));
        assertFalse(plus.active);
        GuiGraphics g = render(127 + 130 + 133 + 5, 25 + 270); // over the overall progress bar
        assertNotNull(icon(g, "fireball"));
        assertNotNull(icon(g, "ice_spike"));
        // Two of the six spells are discovered, and both the "all" tab and the overall bar report
        // it.
        assertTrue(g.texts().containsAll(List.of("All: 2/6", "Overall: 2/6")));
        assertTrue(g.texts().stream().anyMatch(t -> t.startsWith("2 of 6 spells discovered, 6 of ")), g.texts().toString());
        // After tab 1 is chosen, the ice_spike icon is no longer drawn, so tab 1 filters the grid
        // to fire.
        click(tabs.get(1));
        assertNull(icon(render(0, 0), "ice_spike"));
        // Reopening must restore the fire tab. The chosen tab is drawn inactive, so it cannot be
        // chosen twice.
        open();
        assertEquals("irons_spellbooks:fire", SpecsHudClientConfig.lastCodexTab());
        assertFalse(widgets(SchoolTabButton.class).get(1).active);
        GuiGraphics.Draw fireball = icon(render(0, 0), "fireball");
        // Clicks the centre of the 16-pixel icon, which opens the tier picker. Fire was maxed, so
        // tier 5 of 5 is offered.
        clickAt(fireball.x() + 8, fireball.y() + 8);
        assertTrue(render(0, 0).texts().containsAll(List.of("Pick a tier", "Tier 5 / 5")));
        assertNotNull(widget("Lv5"));
        // Choosing Lv3 places a spell container on the carried stack, with the spell at level 3 in
        // slot 0.
        click(widget("Lv3"));
        assertEquals(3, ISpellContainer.get(p.containerMenu.getCarried()).getSpellAtIndex(0).getLevel());
    }

    @Test
    void codexRebuildsWhenConfigInkOrUnlocksChange() throws Exception {
        boot();
        // The default config gives a 25 percent refund.
        assertTrue(tip(widget("Respec")).contains("(25 percent refund)"));
        Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), "{\"respecRefundPercent\":50}");
        host.runCommand("/specs_codex reload");
        // The reload sends the new config to the client, and the tick lets the open codex rebuild
        // its tooltip without being reopened.
        mc.tick();
        assertTrue(tip(widget("Respec")).contains("(50 percent refund)"));
        // Takes the ink rarity that ice_spike's tier 2 needs, and 100 XP levels make sure XP no
        // longer blocks the unlock.
        SpellRarity ink = InkUnlockHelper.rarityForTier(SpellRegistry.getSpell(ResourceLocation.parse("irons_spellbooks:ice_spike")), 2);
        p.getInventory().add(InkUnlockHelper.inkStack(ink));
        p.giveExperienceLevels(100);
        mc.tick();
        // Selecting the matching ink slot is what enables "+".
        click(widgets(InkSlotWidget.class).stream().filter(w -> w.rarity() == ink).findFirst().orElseThrow());
        assertTrue(widget("+").active);
        // Removing every stack of that ink and ticking must disable "+" again while the screen
        // stays open.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) if (InkUnlockHelper.rarityOfInk(p.getInventory().getItem(i)) == ink) p.getInventory().setItem(i, ItemStack.EMPTY);
        mc.tick();
        assertFalse(widget("+").active);
        ResourceLocation heal = ResourceLocation.parse("irons_spellbooks:heal");
        // Replaces the client's unlocks with heal alone, so after a tick the tabs rebuild to "all"
        // plus HOLY only.
        PacketDistributor.sendToPlayer(p, new UnlockPayloads.SyncUnlocksPayload(Map.of(heal, 1), 0, Set.of(), Set.of(heal), List.of()));
        mc.tick();
        assertEquals(List.of(SchoolRegistry.HOLY), widgets(SchoolTabButton.class).stream().skip(1).map(SchoolTabButton::getSchool).toList());
    }

    @Test
    void guidePagesThroughAndReturnsToCodex() {
        boot();
        click(widget("?"));
        assertInstanceOf(SpecsCodexGuideScreen.class, mc.screen);
        GuiGraphics g = render(0, 0);
        List<String> texts = g.texts();
        assertTrue(texts.containsAll(List.of("The Spell Codex", "1 / 7", "Your codex")), texts.toString());
        // A draw 340 wide counts as the guide frame, and every other draw is reduced to its text,
        // so the order of drawing can be compared.
        List<String> order = g.draws.stream().map(d -> d.w() == 340 ? "frame" : String.valueOf(d.text())).toList();
        assertTrue(order.contains("frame") && order.indexOf("frame") < order.indexOf("Next >"), "the frame is drawn under the buttons");
        assertFalse(widget("< Prev").active);
        // Seven pages need only six steps; the seventh click lands on a disabled "Next >" and must
        // leave the guide on page 7.
        for (int i = 0; i < 7; i++) click(widget("Next >"));
        assertTrue(render(0, 0).texts().containsAll(List.of("Progress and HUD", "7 / 7")));
        assertFalse(widget("Next >").active);
        click(widget("< Prev"));
        assertTrue(render(0, 0).texts().contains("6 / 7"));
        click(widget("Back"));
        assertTrue(codex());
        click(widget("?"));
        // Key 256 is GLFW's Escape, and it must return to the codex just as Back does.
        mc.screen.keyPressed(256, 0, 0);
        assertTrue(codex());
    }

    @Test
    void hudEditorDragsScalesSavesAndDiscards() {
        boot();
        click(widget("Edit HUD"));
        assertInstanceOf(SpecsHudEditScreen.class, mc.screen);
        // The editor previews the cast bar frame at the same spot the live HUD uses when a cast is
        // active.
        assertTrue(render(0, 0).draws.stream().anyMatch(d -> d.kind().equals("fill") && d.x() == 293 && d.y() == 225 && d.w() == 54), "cast bar frame");
        var bar = SpecsImbuedHudLayout.actionbarBoundsWithImbued(640, 360, 3);
        // Presses the centre of the action bar's bounds on a 640×360 screen, then drags 10 right
        // and 5 up. The live offsets read 10 and 5, so an upward drag gives a positive Y.
        double x = bar.x() + bar.width() / 2.0, y = bar.y() + bar.height() / 2.0;
        mc.screen.mouseClicked(x, y, 0);
        mc.screen.mouseDragged(x + 10, y - 5, 0, 10, -5);
        mc.screen.mouseReleased(x + 10, y - 5, 0);
        assertEquals(10, SpellActionbarClientConfig.hudOffsetX());
        assertEquals(5, SpellActionbarClientConfig.hudOffsetY());
        click(widget("+"));
        assertTrue(render(0, 0).texts().contains("1.05×"));
        // The scale and offsets change live, but nothing is persisted until Done.
        assertEquals(0, SpellActionbarClientConfig.persistedHudOffsetX());
        click(widget("Done"));
        assertTrue(codex());
        assertEquals(10, SpellActionbarClientConfig.persistedHudOffsetX());
        assertEquals(1.05, SpellActionbarClientConfig.persistedActionbarScale(), 1e-9);
        click(widget("Edit HUD"));
        // Reset clears the live offset, but Escape discards it and brings back the live value of
        // 10.
        click(widget("Reset"));
        assertEquals(0, SpellActionbarClientConfig.hudOffsetX());
        mc.screen.keyPressed(256, 0, 0);
        assertTrue(codex());
        assertEquals(10, SpellActionbarClientConfig.hudOffsetX());
        // Outside the editor, with no cast active, the cast bar frame is not drawn.
        assertTrue(render(0, 0).draws.stream().noneMatch(d -> d.x() == 293 && d.y() == 225 && d.w() == 54));
        click(widget("Edit HUD"));
        click(widget("Reset"));
        // Reset followed by Done persists the zero offset and a scale of 1.0.
        click(widget("Done"));
        assertEquals(0, SpellActionbarClientConfig.persistedHudOffsetX());
        assertEquals(1.0, SpellActionbarClientConfig.persistedActionbarScale(), 1e-9);
    }
}
