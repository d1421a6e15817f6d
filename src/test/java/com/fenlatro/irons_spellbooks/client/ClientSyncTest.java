/*
 * Tests client state fed by a running host: codex page tooltips, and the two sync payloads that
 * overwrite the client's unlock and config caches. Each test first calls boot, which starts a
 * client host in a fresh JUnit temporary directory and joins a player, so no host is shared
 * between tests. The tooltip helper builds a codex page for a spell id and turns its lines into
 * plain strings for the local player. The payload test records both revision counters before
 * sending, so it can check that each payload raises only its own counter, and by exactly one.
 */
package com.fenlatro.irons_spellbooks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.fenlatro.irons_spellbooks.config.ConfigPayloads.SyncCodexConfigPayload;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.unlock.ClientUnlockData;
import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;
import com.fenlatro.irons_spellbooks.unlock.UnlockPayloads.SyncUnlocksPayload;
import com.these.spellactionbar.SpellActionbarSlots;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class ClientSyncTest {
    static final ResourceLocation FIREBALL = ResourceLocation.parse("irons_spellbooks:fireball");
    static final ResourceLocation ICE = ResourceLocation.parse("irons_spellbooks:ice");
    final Minecraft mc = Minecraft.getInstance();
    @TempDir Path dir;
    ServerPlayer p;

    /**
     * Must run before anything else in a test; p is the server-side player that payloads are sent
     * to and whose abilities are changed.
     */
    void boot() { p = Host.startClient(dir).join("Alex"); }

    List<String> tooltip(String spell, TooltipFlag flag) {
        return CodexPageItem.createFor(ResourceLocation.parse(spell)).getTooltipLines(Item.TooltipContext.EMPTY, mc.player, flag)
                .stream().map(Component::getString).toList();
    }

    @Test
    void codexPageTooltipShowsSpellNameAndRawIdOnlyWhenAsked() {
        boot();
        List<String> normal = tooltip("irons_spellbooks:fire_breath", TooltipFlag.NORMAL);
        assertEquals("Fire Breath", normal.get(1));
        assertFalse(normal.contains("irons_spellbooks:fire_breath"));
        assertEquals("irons_spellbooks:fire_breath", tooltip("irons_spellbooks:fire_breath", TooltipFlag.ADVANCED).get(2));
        // For blaze_storm the tooltip must show neither the display name nor the raw id.
        List<String> unlisted = tooltip("irons_spellbooks:blaze_storm", TooltipFlag.NORMAL);
        assertFalse(unlisted.contains("Blaze Storm") || unlisted.contains("irons_spellbooks:blaze_storm"), unlisted.toString());
        // The ability is changed on the server player; the tick is needed before the tooltip is
        // rebuilt, so that the raw id shows even under the NORMAL flag.
        p.getAbilities().instabuild = true;
        mc.tick();
        assertEquals(List.of("Fire Breath", "irons_spellbooks:fire_breath"), tooltip("irons_spellbooks:fire_breath", TooltipFlag.NORMAL).subList(1, 3));
    }

    @Test
    void syncPayloadsReplaceClientCachesAndTrimInk() {
        boot();
        // Three common inks and two rare inks go in before the sync; after it the counts must read
        // 1 and 0, so the sync can lower what the client holds.
        p.getInventory().add(InkUnlockHelper.inkStack(SpellRarity.COMMON).copyWithCount(3));
        p.getInventory().add(InkUnlockHelper.inkStack(SpellRarity.RARE).copyWithCount(2));
        // The caches are static and outlive earlier tests, so the revision checks are made
        // relative to these captured values rather than to fixed numbers.
        int unlocks = ClientUnlockData.getRevision(), config = ClientModConfigCache.getRevision();
        PacketDistributor.sendToPlayer(p, new SyncUnlocksPayload(Map.of(FIREBALL, 3), 120L, Set.of(ICE), Set.of(FIREBALL), List.of(1, -4)));
        assertEquals(unlocks + 1, ClientUnlockData.getRevision());
        assertEquals(3, ClientUnlockData.getUnlockedTier(FIREBALL));
        assertEquals(120L, ClientUnlockData.getXpInvested());
        assertFalse(ClientUnlockData.isSchoolUnlocked(ICE));
        assertTrue(ClientUnlockData.isSpellUnlocked(FIREBALL));
        assertEquals(1, InkUnlockHelper.countInk(mc.player, SpellRarity.COMMON));
        assertEquals(0, InkUnlockHelper.countInk(mc.player, SpellRarity.RARE));
        PacketDistributor.sendToPlayer(p, new SyncCodexConfigPayload(Set.of(FIREBALL), Set.of(ICE), Map.of(),
                Map.of(FIREBALL, Map.of(2, 4)), 150, true, false, 20));
        assertEquals(config + 1, ClientModConfigCache.getRevision());
        assertTrue(ClientModConfigCache.isBlacklisted(FIREBALL) && ClientModConfigCache.isSchoolBlacklisted(ICE));
        // The spell entry for tier 2 gives 4 even though the school passed is ICE, which has no
        // cost entry here.
        assertEquals(4, ClientModConfigCache.configuredCostLevels(FIREBALL, ICE, 2));
        // The payload carried 150 but the cache reports 100, so the refund percent is capped at
        // 100.
        assertEquals(100, ClientModConfigCache.respecRefundPercent());
        assertTrue(ClientModConfigCache.includeCreativeSpells());
        assertFalse(ClientModConfigCache.allowImbuedWeaponCasting());
        // The payload carried 20 slots but the action bar reports 15, so the slot count is capped
        // at 15.
        assertEquals(15, SpellActionbarSlots.getDefaultSlotCount());
    }
}
