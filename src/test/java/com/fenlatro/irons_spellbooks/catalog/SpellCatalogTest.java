/*
 * Checks which spells and schools the catalog lists and who may access them. On the server, the
 * spell and school blacklists hide entries, and access needs both an unlocked spell and an
 * unlocked school. Turning includeCreativeSpells on after the blacklists are gone adds
 * divine_smite to holy and brings ice back. On the client, only what the viewing player has
 * unlocked is listed.
 */
package com.fenlatro.irons_spellbooks.catalog;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class SpellCatalogTest {
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path); }

    private static AbstractSpell spell(String path) { return SpellRegistry.getSpell(id(path)); }

    private static List<String> names(List<AbstractSpell> spells) { return spells.stream().map(AbstractSpell::getSpellName).toList(); }

    /**
     * Paths of the schools the catalog lists, in catalog order.
     */
    private static List<String> schoolNames() { return SpellCatalog.schools().stream().map(s -> s.getId().getPath()).toList(); }

    private static void writeConfig(Path dir, String json) throws IOException {
        Path file = dir.resolve("config").resolve("specs_irons_spellbooks-server.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
    }

    @Test
    void serverListsEnabledAllowedSpellsAndAccessNeedsUnlocks(@TempDir Path dir) throws IOException {
        // fireball is blacklisted by id and ice by school, so ice_spike goes as well; fire_breath,
        // blessing and heal remain, grouped with fire first.
        writeConfig(dir, "{\"blacklist\":[\"irons_spellbooks:fireball\"],\"schoolBlacklist\":[\"irons_spellbooks:ice\"]}");
        Host host = Host.startServer(dir);
        assertEquals(List.of("fire_breath", "blessing", "heal"), names(SpellCatalog.allListedSpellsGrouped()));
        assertEquals(List.of("fire", "holy"), schoolNames());
        // blaze_storm and divine_smite are missing too, although neither is blacklisted.
        for (String hidden : List.of("fireball", "blaze_storm", "divine_smite", "ice_spike"))
            assertNull(SpellCatalog.getSpell(id(hidden)), hidden);

        // As the results show, fire in the first list is a locked school and the second list holds
        // the unlocked spells. So heal is allowed, fire_breath is denied by its school, and
        // blessing is denied because it is not unlocked.
        SpellUnlockData unlocks = new SpellUnlockData(Map.of(), 0, List.of(id("fire")), List.of(id("fire_breath"), id("heal")));
        assertTrue(SpellCatalog.canAccess(spell("heal"), unlocks));
        assertFalse(SpellCatalog.canAccess(spell("fire_breath"), unlocks));
        assertFalse(SpellCatalog.canAccess(spell("blessing"), unlocks));
        // With null unlock data only the listing decides: listed blessing is allowed, blacklisted
        // fireball is not.
        assertTrue(SpellCatalog.canAccess(spell("blessing"), null));
        assertFalse(SpellCatalog.canAccess(spell("fireball"), null));
        // getSpellFor gives null for a listed spell the player cannot access.
        assertNull(SpellCatalog.getSpellFor(id("fire_breath"), unlocks));

        // The new file drops both blacklists; the reload fills missing keys from the defaults, so
        // both become empty.
        writeConfig(dir, "{\"includeCreativeSpells\":true}");
        host.runCommand("/specs_codex reload");
        assertEquals(List.of("blessing", "divine_smite", "heal"), names(SpellCatalog.spellsForSchool(SchoolRegistry.HOLY)));
        assertEquals(List.of("fire", "holy", "ice"), schoolNames());
    }

    @Test
    void clientListsOnlyWhatTheViewerHasUnlocked(@TempDir Path dir) throws IOException {
        // Only fire_breath is blacklisted. The player unlocks fireball and ice_spike, and then ice
        // is locked, so only fire and fireball show and the ice list is empty.
        writeConfig(dir, "{\"blacklist\":[\"irons_spellbooks:fire_breath\"]}");
        Host host = Host.startClient(dir);
        host.join("Alex");
        host.runCommand("/specs_codex spell unlock Alex irons_spellbooks:fireball");
        host.runCommand("/specs_codex spell unlock Alex irons_spellbooks:ice_spike");
        host.runCommand("/specs_codex school lock Alex irons_spellbooks:ice");
        assertEquals(List.of("fire"), schoolNames());
        assertEquals(List.of("fireball"), names(SpellCatalog.allListedSpellsGrouped()));
        assertEquals(List.of(), SpellCatalog.spellsForSchool(SchoolRegistry.ICE));
        // The fire school's fallback icon is fireball's, the only fire spell listed.
        assertEquals(spell("fireball").getSpellIconResource(), SpellCatalog.fallbackSchoolIcon(SchoolRegistry.FIRE));
        assertFalse(SpellCatalog.isListed(spell("fire_breath")));
    }
}
