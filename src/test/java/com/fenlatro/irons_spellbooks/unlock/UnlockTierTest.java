/*
 * Checks spell tier unlocking end to end: each test writes the server config JSON into a temporary
 * folder, boots a client or server host there and joins one player. The payload tests send an
 * unlock request for Fireball, read the result from the player's last action bar message, then
 * check levels, ink, the stored tier and invested XP, and on the client boot the client-side copy
 * as well. The other tests call the cost, XP and ink helpers directly to pin config overrides,
 * held focus items, XP totals and spending, and ink counting.
 */
package com.fenlatro.irons_spellbooks.unlock;

import static io.redspace.ironsspellbooks.api.spells.SpellRarity.*;
import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class UnlockTierTest {
    /**
     * Every unlock request in these tests targets this spell.
     */
    static final ResourceLocation FIREBALL = ResourceLocation.parse("irons_spellbooks:fireball");
    @TempDir
    Path dir;

    ServerPlayer boot(boolean client, String config) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The text is wrapped in braces, so callers pass only the inner members and an empty
        // argument writes an empty object.
        Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), "{" + config + "}");
        // The test that reads ClientUnlockData boots with client set to true.
        return (client ? Host.startClient(dir) : Host.startServer(dir)).join("Alex");
    }

    static AbstractSpell spell(String name) { return SpellRegistry.getSpell(ResourceLocation.parse("irons_spellbooks:" + name)); }

    static ItemStack item(String id, int count) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("irons_spellbooks:" + id)), count);
    }

    static SpellUnlockData unlocks(Player p) { return p.getData(SpellUnlockAttachments.UNLOCKS.get()); }

    static String unlock(ServerPlayer p, String ink) {
        // Cleared first so that the last action bar message, read right after sending, is the
        // reply to this request.
        p.actionBarMessages.clear();
        PacketDistributor.sendToServer(new UnlockPayloads.UnlockNextTierPayload(FIREBALL, ink));
        return p.actionBarMessages.getLast().getString();
    }

    @Test
    void unlockSpendsXpAndInkAndRaisesTheTier() throws Exception {
        ServerPlayer p = boot(true, "");
        unlocks(p).setSpellUnlocked(FIREBALL, true);
        p.getInventory().add(item("uncommon_ink", 1));
        p.getInventory().setItem(Inventory.SLOT_OFFHAND, item("fire_focus", 1));
        p.giveExperienceLevels(31);
        // The cost is totalXpForLevel(30) = 1395 points; 31 levels hold 1507, which leaves 112,
        // exactly level 8 because 8·8 + 6·8 = 112.
        assertEquals("Unlocked Fireball tier 2", unlock(p, "uncommon"));
        assertEquals(8, p.experienceLevel);
        assertEquals(UnlockCosts.totalXpForLevel(31) - UnlockCosts.totalXpForLevel(30), UnlockCosts.getPlayerTotalXp(p));
        assertEquals(0, InkUnlockHelper.countInk(p, UNCOMMON));
        assertEquals(2, unlocks(p).getUnlockedTier(FIREBALL));
        assertEquals(UnlockCosts.totalXpForLevel(30), unlocks(p).getXpInvested());
        assertEquals(2, ClientUnlockData.getUnlockedTier(FIREBALL));
        assertEquals(UnlockCosts.totalXpForLevel(30), ClientUnlockData.getXpInvested());
    }

    @Test
    void refusalsCheckInkBeforeXp() throws Exception {
        ServerPlayer p = boot(true, "");
        unlocks(p).setSpellUnlocked(FIREBALL, true);
        // A blank name and an unknown ink name both count as no selection.
        assertEquals("Select an ink to unlock the next tier", unlock(p, " "));
        assertEquals("Select an ink to unlock the next tier", unlock(p, "golden"));
        // An ink of the wrong rarity is refused before the inventory is checked.
        assertEquals("This tier needs Uncommon ink", unlock(p, "rare"));
        p.getInventory().add(item("rare_ink", 1));
        // Rare ink does not count for Uncommon, and the ink refusal comes first even though the
        // player also has no levels.
        assertEquals("You have no Uncommon ink", unlock(p, "uncommon"));
        p.getInventory().add(item("uncommon_ink", 2));
        p.giveExperienceLevels(39);
        // Padding and capitals in the name are accepted; with the ink present, the level check
        // then refuses at 39 of 40 levels.
        assertEquals("You need 40 levels", unlock(p, " Uncommon "));
        // A refusal changes nothing: levels, ink, tier and invested XP stay as they were.
        assertEquals(39, p.experienceLevel);
        assertEquals(2, InkUnlockHelper.countInk(p, UNCOMMON));
        assertEquals(1, unlocks(p).getUnlockedTier(FIREBALL));
        assertEquals(0, unlocks(p).getXpInvested());

        p.getAbilities().instabuild = true;
        // In creative mode even an empty ink name unlocks, and neither levels nor ink are spent.
        assertEquals("Unlocked Fireball tier 2", unlock(p, ""));
        assertEquals(39, p.experienceLevel);
        assertEquals(2, InkUnlockHelper.countInk(p, UNCOMMON));
        unlocks(p).setUnlockedTier(FIREBALL, 5);
        // At tier 5 the cap is reported before any ink check.
        assertEquals("This spell is already at its highest tier", unlock(p, "legendary"));
    }

    @Test
    void costsFollowConfigAndFocusDiscount() throws Exception {
        ServerPlayer p = boot(false, "\"schoolCosts\": {\"irons_spellbooks:ice\": {\"0\": 0}}");
        p.getInventory().setItem(Inventory.SLOT_OFFHAND, item("fire_focus", 1));
        // With a fire focus in the offhand, tier 1 of fire_breath costs 23 levels' worth of
        // points, against 30 levels when no player is given.
        assertEquals(UnlockCosts.totalXpForLevel(23), UnlockCosts.xpCostFor(spell("fire_breath"), 1, p));
        assertEquals(30, UnlockCosts.costLevelsFor(spell("fire_breath"), 1));
        assertEquals(40, UnlockCosts.costLevelsFor(spell("blessing"), 2, p));
        // The ice focus goes into the selected hotbar slot; with the ice school override in
        // config, the cost drops to 0.
        p.getInventory().setItem(p.getInventory().selected, item("ice_focus", 1));
        assertEquals(0, UnlockCosts.costLevelsFor(spell("ice_spike"), 1, p));
    }

    @Test
    void xpArithmeticMatchesThePlayersXp() throws Exception {
        ServerPlayer p = boot(false, "");
        assertEquals(0, UnlockCosts.totalXpForLevel(0));
        assertEquals(7, UnlockCosts.totalXpForLevel(1));
        // Up to level 16 the total is L² + 6L: 1 + 6 = 7 and 256 + 96 = 352.
        assertEquals(352, UnlockCosts.totalXpForLevel(16));
        assertEquals(1507, UnlockCosts.totalXpForLevel(31));
        p.experienceLevel = 35;
        p.experienceProgress = 0.5f;
        int before = UnlockCosts.getPlayerTotalXp(p);
        // Level 35 needs 157 points to reach the next level; half of that is 78.5, which is
        // counted as 79.
        assertEquals(UnlockCosts.totalXpForLevel(35) + 79, before);
        // Asking for more than the player has returns -1 and spends nothing.
        assertEquals(-1, UnlockCosts.trySpendXp(p, before + 1));
        assertEquals(35, p.experienceLevel);
        // Tier 1 of heal costs 1395 points, the total for level 30, and the amount spent is
        // returned.
        assertEquals(1395, UnlockCosts.trySpendXp(p, UnlockCosts.xpCostFor(spell("heal"), 1)));
        assertEquals(before - 1395, UnlockCosts.getPlayerTotalXp(p));
        assertEquals(0, UnlockCosts.trySpendXp(p, 0));
        p.getAbilities().instabuild = true;
        // In creative mode spending reports 0 and takes no XP, however large the cost.
        assertEquals(0, UnlockCosts.trySpendXp(p, 1_000_000));
        assertEquals(before - 1395, UnlockCosts.getPlayerTotalXp(p));
    }

    @Test
    void inkEligibilityCountsAndConsumption() throws Exception {
        ServerPlayer p = boot(false, "");
        AbstractSpell breath = spell("fire_breath");
        assertFalse(InkUnlockHelper.isEligible(breath, 0, RARE));
        // Tier 2 of fire_breath needs Epic ink, and tier 0 maps to no rarity.
        assertEquals(EPIC, InkUnlockHelper.rarityForTier(breath, 2));
        assertNull(InkUnlockHelper.rarityForTier(breath, 0));

        Inventory inv = p.getInventory();
        inv.setItem(0, item("common_ink", 5));
        inv.setItem(Inventory.SLOT_OFFHAND, item("rare_ink", 2));
        inv.setItem(9, item("legendary_ink", 4));
        // Entries 0, 2 and 4 are common, rare and legendary, and the counts cover a hotbar slot,
        // the offhand and main inventory slot 9.
        assertArrayEquals(new int[]{5, 0, 2, 0, 4}, InkUnlockHelper.countAllInk(p));
        assertEquals(COMMON, InkUnlockHelper.rarityOfInk(inv.getItem(0)));
        // Consuming a rarity the player has none of returns false.
        assertFalse(InkUnlockHelper.consumeOneInk(p, EPIC));
    }
}
