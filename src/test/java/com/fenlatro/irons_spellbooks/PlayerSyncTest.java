/*
 * Checks what login and respawn do to a player's spell unlocks and action bar. Posting the login
 * event must empty every bar slot the player may not use, and it must push unlocks and config to
 * the client caches. Unlock tiers must carry over a respawn. The unlock data, including invested
 * XP, must also survive an NBT save and load.
 */
package com.fenlatro.irons_spellbooks;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.fenlatro.irons_spellbooks.unlock.ClientUnlockData;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import com.fenlatro.irons_spellbooks.util.ScrollFactory;
import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.SpellActionbarData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class PlayerSyncTest {
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path); }

    /**
     * Builds a scroll for a spell in the spellbook mod's namespace at the given level.
     */
    private static ItemStack scroll(String spell, int level) { return ScrollFactory.createScroll(SpellRegistry.getSpell(id(spell)), level); }

    @Test
    void loginClearsInvalidSlotsAndSyncsAndUnlocksSurviveRespawn(@TempDir Path dir) {
        Host host = Host.startClient(dir);
        ServerPlayer player = host.join("Alex");
        SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
        data.setSpellUnlocked(id("heal"), true);
        data.setSpellUnlocked(id("ice_spike"), true);
        // Locking ice after unlocking ice_spike leaves the spell unlocked but its school locked.
        data.setSchoolUnlocked(id("ice"), false);
        SpellActionbarData bar = player.getData(SpellActionbarAttachments.ACTIONBAR.get());
        // Slot 0 holds heal at tier 1, which is allowed. Slot 1 holds heal at tier 2, above the
        // unlocked tier 1. Slot 2 holds fireball, which was never unlocked. Slot 3 holds
        // ice_spike, whose school is locked. Slot 4 holds plain paper. Only slot 0 may survive
        // login.
        List<ItemStack> slots = List.of(scroll("heal", 1), scroll("heal", 2), scroll("fireball", 1), scroll("ice_spike", 1), new ItemStack(Items.PAPER));
        for (int i = 0; i < slots.size(); i++) bar.setActiveSlot(i, slots.get(i));
        // Read before login so the test can see that login bumps the config revision by exactly
        // one.
        int configRevision = ClientModConfigCache.getRevision();

        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // assertSame: the valid slot keeps the very stack that was placed.
        assertSame(slots.get(0), bar.getActiveSlot(0));
        for (int i = 1; i < slots.size(); i++) assertTrue(bar.getActiveSlot(i).isEmpty(), "slot " + i);
        assertEquals(1, ClientUnlockData.getUnlockedTier(id("heal")));
        // The client still sees ice_spike as unlocked; its bar slot was cleared while the spell
        // itself stays unlocked.
        assertTrue(ClientUnlockData.isSpellUnlocked(id("ice_spike")));
        assertFalse(ClientUnlockData.isSchoolUnlocked(id("ice")));
        assertEquals(configRevision + 1, ClientModConfigCache.getRevision());

        // The tier is raised on the old player object; after respawn both the new server player
        // and the client cache must report 3.
        data.setUnlockedTier(id("heal"), 3);
        ServerPlayer respawned = host.respawn(player);
        assertEquals(3, respawned.getData(SpellUnlockAttachments.UNLOCKS.get()).getUnlockedTier(id("heal")));
        assertEquals(3, ClientUnlockData.getUnlockedTier(id("heal")));

        // Round trip: serializeNBT followed by deserializeNBT into a fresh object must keep tiers,
        // locked schools, discovered spells and the 70 invested XP.
        SpellUnlockData saved = respawned.getData(SpellUnlockAttachments.UNLOCKS.get()), loaded = new SpellUnlockData();
        saved.addXpInvested(70);
        loaded.deserializeNBT(saved.serializeNBT());
        assertEquals(List.of(saved.getTiers(), saved.getLockedSchools(), saved.getDiscoveredSpells(), 70L),
                List.of(loaded.getTiers(), loaded.getLockedSchools(), loaded.getDiscoveredSpells(), loaded.getXpInvested()));
    }
}
