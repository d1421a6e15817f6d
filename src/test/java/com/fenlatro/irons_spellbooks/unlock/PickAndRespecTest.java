/*
 * Tests picking unlocked spell tiers onto the cursor and resetting tiers for an XP refund, through
 * client payloads sent to the Host server. bootWithMenu writes the config, unlocks Fireball at a
 * chosen tier on the server attachment and opens the HUD menu. Tests then send payloads and read
 * the cursor, the actionbar attachment, the unlock data and the client copy.
 */
package com.fenlatro.irons_spellbooks.unlock;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudMenu;
import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.SpellActionbarData;
import com.these.spellactionbar.network.SpellActionbarPayloads;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class PickAndRespecTest {
    static final ResourceLocation FIREBALL = ResourceLocation.parse("irons_spellbooks:fireball");
    @TempDir
    Path dir;

    /**
     * config is a JSON fragment that gets wrapped in braces, so "" yields an empty object and the
     * defaults.
     */
    ServerPlayer bootWithMenu(String config, int tier) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), "{" + config + "}");
        ServerPlayer p = Host.startClient(dir).join("Alex");
        SpellUnlockData data = p.getData(SpellUnlockAttachments.UNLOCKS.get());
        data.setSpellUnlocked(FIREBALL, true);
        data.setUnlockedTier(FIREBALL, tier);
        PacketDistributor.sendToServer(new SpellActionbarPayloads.OpenMenuPayload());
        assertInstanceOf(SpecsSpellHudMenu.class, p.containerMenu);
        return p;
    }

    static ItemStack scroll(int level) {
        ItemStack stack = new ItemStack(IronsSpellbooks.SCROLL.get());
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(FIREBALL), level, stack);
        return stack;
    }

    /**
     * Level of the spell in slot 0, or 0 for anything that is not a spell container, such as paper
     * or an empty cursor.
     */
    static int level(ItemStack scroll) {
        return ISpellContainer.isSpellContainer(scroll) ? ISpellContainer.get(scroll).getSpellAtIndex(0).getLevel() : 0;
    }

    static SpellActionbarData bar(ServerPlayer p) { return p.getData(SpellActionbarAttachments.ACTIONBAR.get()); }

    @Test
    void pickedTierGoesToTheCursorAndIntoTheActionbar() throws Exception {
        ServerPlayer p = bootWithMenu("", 2);
        PacketDistributor.sendToServer(new UnlockPayloads.PickSpellPayload(FIREBALL, 2));
        assertEquals(2, level(p.containerMenu.getCarried()));
        // A plain pickup click on menu slot 0 moves the carried scroll into actionbar slot 0.
        Minecraft.getInstance().player.sendContainerClick(p.containerMenu.containerId, 0, 0, ClickType.PICKUP);
        assertTrue(p.containerMenu.getCarried().isEmpty());
        assertEquals(2, level(bar(p).getActiveSlot(0)));
    }

    @Test
    void pickRefusesLockedTiersAndKeepsOtherCursorItems() throws Exception {
        ServerPlayer p = bootWithMenu("", 2);
        // Tier 3 lies above the unlocked tier 2 and tier 0 below tier 1; both are refused and the
        // cursor stays empty.
        for (int tier : new int[]{3, 0}) {
            p.actionBarMessages.clear();
            PacketDistributor.sendToServer(new UnlockPayloads.PickSpellPayload(FIREBALL, tier));
            assertTrue(p.containerMenu.getCarried().isEmpty());
            assertEquals("That tier is locked", p.actionBarMessages.getLast().getString());
        }
        // Heal was never unlocked, so the pick leaves the cursor empty.
        PacketDistributor.sendToServer(new UnlockPayloads.PickSpellPayload(ResourceLocation.parse("irons_spellbooks:heal"), 1));
        assertTrue(p.containerMenu.getCarried().isEmpty());
        // A scroll already on the cursor is replaced by the new pick, while a non-scroll item such
        // as paper is kept.
        p.containerMenu.setCarried(scroll(2));
        PacketDistributor.sendToServer(new UnlockPayloads.PickSpellPayload(FIREBALL, 1));
        assertEquals(1, level(p.containerMenu.getCarried()));
        p.containerMenu.setCarried(new ItemStack(Items.PAPER));
        PacketDistributor.sendToServer(new UnlockPayloads.PickSpellPayload(FIREBALL, 1));
        assertTrue(p.containerMenu.getCarried().is(Items.PAPER));
    }

    @Test
    void respecRefundsAndClearsTiersSlotsAndCursor() throws Exception {
        ServerPlayer p = bootWithMenu("\"respecRefundPercent\": 50", 3);
        // Sets up 1395 invested XP and a tier-3 scroll in actionbar slot 0; reloadFromAttachment
        // makes the open menu show it before the respec.
        p.getData(SpellUnlockAttachments.UNLOCKS.get()).addXpInvested(1395);
        bar(p).setActiveSlot(0, scroll(3));
        ((SpecsSpellHudMenu) p.containerMenu).reloadFromAttachment(p);
        p.containerMenu.setCarried(scroll(1));
        PacketDistributor.sendToServer(UnlockPayloads.RespecUnlocksPayload.INSTANCE);

        // 50 % of 1395 is 697.5, rounded down to 697. On the standard level curve 697 points falls
        // between the 679 needed for level 22 and the 751 needed for level 23.
        assertEquals(697, UnlockCosts.getPlayerTotalXp(p));
        assertEquals(22, p.experienceLevel);
        assertEquals("Tiers reset, 697 XP refunded", p.actionBarMessages.getLast().getString());
        SpellUnlockData data = p.getData(SpellUnlockAttachments.UNLOCKS.get());
        // Tiers go back to 1 and invested XP to 0. The actionbar slot, menu slot and cursor are
        // emptied, and the client copy matches.
        assertEquals(1, data.getUnlockedTier(FIREBALL));
        assertEquals(0, data.getXpInvested());
        assertTrue(bar(p).getActiveSlot(0).isEmpty());
        assertTrue(p.containerMenu.getSlot(0).getItem().isEmpty());
        assertTrue(p.containerMenu.getCarried().isEmpty());
        assertEquals(1, ClientUnlockData.getUnlockedTier(FIREBALL));
        assertEquals(0, ClientUnlockData.getXpInvested());
    }

    @Test
    void refundPercentIsClampedAndRoundsDown() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), "{\"respecRefundPercent\": 250}");
        Host.startServer(dir);
        // The configured 250 is clamped to 100 %, so all 1395 comes back.
        assertEquals(1395, UnlockCosts.refundAmount(1395));
        // A negative percent is clamped to 0, and 99 at 1 % is 0.99, which rounds down to 0.
        assertEquals(0, UnlockCosts.refundAmount(1395, -20));
        assertEquals(0, UnlockCosts.refundAmount(99, 1));
        // Sixty billion at 50 % gives thirty billion, which shows the amount is handled as a long
        // without overflow.
        assertEquals(30_000_000_000L, UnlockCosts.refundAmount(60_000_000_000L, 50));
    }
}
