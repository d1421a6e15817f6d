/*
 * Tests the server JSON config under config/ in the host directory: loading at start, reloading by
 * command, merging in missing defaults, falling back to defaults on bad input, and syncing to the
 * client cache. write creates the directory and file before the host starts, and read parses the
 * file back for comparison. cost asks both the server config and the client copy for a tier's cost
 * and fails if they differ, so every cost check covers both sides.
 */
package com.fenlatro.irons_spellbooks.config;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlatro.irons_spellbooks.unlock.UnlockCosts;
import com.these.spellactionbar.SpellActionbarSlots;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class ServerConfigTest {
    /**
     * The complete file written when none exists. JsonObject equality compares members as a map,
     * so their order does not matter.
     */
    private static final String DEFAULTS = "{\"blacklist\":[],\"schoolBlacklist\":[],\"schoolCosts\":{},\"spellCosts\":{},"
            + "\"respecRefundPercent\":25,\"includeCreativeSpells\":false,\"allowImbuedWeaponCasting\":true,\"defaultActionbarSlots\":3}";

    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path); }

    private static Path file(Path dir) { return dir.resolve("config").resolve("specs_irons_spellbooks-server.json"); }

    private static void write(Path dir, String json) throws IOException {
        Files.createDirectories(file(dir).getParent());
        Files.writeString(file(dir), json);
    }

    private static JsonObject read(Path dir) throws IOException { return JsonParser.parseString(Files.readString(file(dir))).getAsJsonObject(); }

    @Test
    void serverStartLoadsConfigAndReloadReachesClients(@TempDir Path dir) throws IOException {
        write(dir, "{\"respecRefundPercent\":60,\"blacklist\":[\"irons_spellbooks:fireball\"]}");
        Host host = Host.startClient(dir);
        host.join("Alex");
        assertEquals(60, ClientModConfigCache.respecRefundPercent());
        assertTrue(ClientModConfigCache.isBlacklisted(id("fireball")));

        // The new file has no blacklist, so after the reload fireball is no longer blacklisted; a
        // reload replaces the old values rather than adding to them.
        write(dir, "{\"respecRefundPercent\":40,\"schoolBlacklist\":[\"irons_spellbooks:ice\"],\"includeCreativeSpells\":true,"
                + "\"allowImbuedWeaponCasting\":false,\"defaultActionbarSlots\":9,\"spellCosts\":{\"irons_spellbooks:heal\":{\"2\":4}}}");
        assertEquals(List.of("Codex config reloaded"), host.runCommand("/specs_codex reload"));
        assertEquals(40, ClientModConfigCache.respecRefundPercent());
        assertFalse(ClientModConfigCache.isBlacklisted(id("fireball")));
        assertTrue(ClientModConfigCache.isSchoolBlacklisted(id("ice")));
        assertTrue(ClientModConfigCache.includeCreativeSpells());
        assertFalse(ClientModConfigCache.allowImbuedWeaponCasting());
        assertEquals(9, ClientModConfigCache.defaultActionbarSlots());
        // Heal's spell entry gives 4 at tier 2 even though the holy school has no entry.
        assertEquals(4, ClientModConfigCache.configuredCostLevels(id("heal"), id("holy"), 2));
        assertEquals(40, SpecsModConfig.respecRefundPercent());
    }

    @Test
    void missingFileIsWrittenWithDefaultsAndMissingKeysAreMerged(@TempDir Path set, @TempDir Path empty) throws IOException {
        // Values that are set and the unknown "custom" key are kept, and the missing keys are
        // added with their defaults.
        write(set, "{\"respecRefundPercent\":70,\"defaultActionbarSlots\":40,\"custom\":1}");
        Host.startServer(set);
        JsonObject merged = read(set);
        JsonObject expected = JsonParser.parseString(DEFAULTS).getAsJsonObject();
        expected.addProperty("respecRefundPercent", 70);
        expected.addProperty("defaultActionbarSlots", 40);
        expected.addProperty("custom", 1);
        assertEquals(expected, merged);
        assertEquals(70, SpecsModConfig.respecRefundPercent());
        // The file keeps 40 slots, but the action bar reports 15, so the slot count is capped when
        // applied.
        assertEquals(15, SpellActionbarSlots.getDefaultSlotCount());

        // A second server in an empty directory writes the defaults and resets the static values
        // to 25 and 3.
        Host.startServer(empty);
        assertEquals(JsonParser.parseString(DEFAULTS), read(empty));
        assertEquals(25, SpecsModConfig.respecRefundPercent());
        assertEquals(3, SpellActionbarSlots.getDefaultSlotCount());
    }

    @Test
    void unreadableFileOrBadValueFallsBackToDefaults(@TempDir Path dir) throws IOException {
        write(dir, "{\"respecRefundPercent\":70}");
        Host host = Host.startServer(dir);
        assertEquals(70, SpecsModConfig.respecRefundPercent());
        // Truncated JSON leaves the file untouched, and the values fall back to the defaults
        // rather than keeping the earlier 70.
        write(dir, "{\"respecRefundPercent\":70");
        host.runCommand("/specs_codex reload");
        assertEquals("{\"respecRefundPercent\":70", Files.readString(file(dir)));
        assertEquals(25, SpecsModConfig.respecRefundPercent());

        // One bad value makes the whole file ignored, so the 90 and the heal blacklist entry are
        // not applied either.
        write(dir, "{\"respecRefundPercent\":90,\"blacklist\":[\"irons_spellbooks:heal\"],\"defaultActionbarSlots\":\"many\"}");
        host.runCommand("/specs_codex reload");
        assertEquals(25, SpecsModConfig.respecRefundPercent());
        assertFalse(SpecsModConfig.isBlacklisted(id("heal")));
    }

    @Test
    void configuredCostsPreferSpellOverSchoolWithTierZeroFallback(@TempDir Path dir) throws IOException {
        // The non-numeric key "x" is skipped while the rest of the school map still loads.
        write(dir, "{\"schoolCosts\":{\"irons_spellbooks:fire\":{\"0\":7,\"2\":9,\"x\":1}},"
                + "\"spellCosts\":{\"irons_spellbooks:fireball\":{\"3\":4},\"irons_spellbooks:heal\":{\"0\":2}}}");
        Host.startClient(dir).join("Alex");
        // Fireball's own entry wins at tier 3; at tier 2 the school's entry of 9 applies; at tier
        // 1, which has no entry, the school's tier 0 entry of 7 applies.
        assertEquals(4, cost("fireball", "fire", 3));
        assertEquals(9, cost("fireball", "fire", 2));
        assertEquals(7, cost("fireball", "fire", 1));
        // Heal has only a tier 0 entry, which serves any tier without its own entry, but a lookup
        // of tier 0 itself gives null.
        assertEquals(2, cost("heal", "holy", 5));
        assertNull(cost("heal", "holy", 0));
        assertNull(cost("ice_spike", "ice", 1));
        // With no configured value, the cost falls back to a computed one, which the test expects
        // to be 0 for tier 0 and 40 for ice_spike at tier 2. Fire_breath takes 7 from the fire
        // school's tier 0 fallback.
        assertEquals(0, UnlockCosts.costLevelsFor(SpellRegistry.getSpell(id("heal")), 0));
        assertEquals(40, UnlockCosts.costLevelsFor(SpellRegistry.getSpell(id("ice_spike")), 2));
        assertEquals(7, UnlockCosts.costLevelsFor(SpellRegistry.getSpell(id("fire_breath")), 1));
    }

    /** The server's rule and the client's synced copy must agree. */
    private static Integer cost(String spell, String school, int tier) {
        Integer server = SpecsModConfig.configuredCostLevels(id(spell), id(school), tier);
        assertEquals(server, ClientModConfigCache.configuredCostLevels(id(spell), id(school), tier));
        return server;
    }
}
