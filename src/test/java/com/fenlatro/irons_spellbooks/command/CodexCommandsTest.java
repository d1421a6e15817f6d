/*
 * Exercises the /specs_codex command tree on a server-only host: its reply lines, its changes to
 * each player's unlock attachment, its refusals, its permission gate and its tab completion.
 * startBlocking writes a config before the server starts, so the blocked holy school and the
 * blacklisted ice_spike apply from the first command on. suggest asks the Brigadier dispatcher for
 * completions, either as the console or as a given player, so that the player's permission level
 * applies. The unlock data is fetched once and read again after each command, so the tests rely on
 * the commands changing that same object.
 */
package com.fenlatro.irons_spellbooks.command;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class CodexCommandsTest {
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path); }

    private static SpellUnlockData data(ServerPlayer player) { return player.getData(SpellUnlockAttachments.UNLOCKS.get()); }

    /** Holy school blocked, ice_spike blacklisted. */
    private static Host startBlocking(Path dir) throws IOException {
        Path file = dir.resolve("config").resolve("specs_irons_spellbooks-server.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"schoolBlacklist\":[\"irons_spellbooks:holy\"],\"blacklist\":[\"irons_spellbooks:ice_spike\"]}");
        return Host.startServer(dir);
    }

    private static List<String> suggest(Host host, ServerPlayer player, String line) {
        // A null player means the server's own command source.
        var source = player == null ? host.server().createCommandSourceStack() : player.createCommandSourceStack();
        return host.server().getCommands().getDispatcher().getCompletionSuggestions(line, source).getList();
    }

    @Test
    void operatorManagesSchoolsSpellsAndPages(@TempDir Path dir) {
        Host host = Host.startServer(dir);
        ServerPlayer alex = host.join("Alex");
        host.join("Bo");
        SpellUnlockData data = data(alex);
        assertEquals(List.of("Unlocked spell irons_spellbooks:fireball for 1 players"),
                host.runCommand("/specs_codex spell unlock Alex irons_spellbooks:fireball"));
        assertEquals(1, data.getUnlockedTier(id("fireball")));
        // Maxing the fire school lifts fireball from tier 1 to 5, the top tier.
        assertEquals(List.of("Raised 1 spell tiers of irons_spellbooks:fire to max for 2 players"),
                host.runCommand("/specs_codex spell max @a irons_spellbooks:fire"));
        assertEquals(5, data.getUnlockedTier(id("fireball")));
        host.runCommand("/specs_codex school lock Alex irons_spellbooks:ice");
        // The list gives a count header and then one line per school, sorted by id.
        assertEquals(List.of("Schools of Alex (3):", " irons_spellbooks:fire: unlocked", " irons_spellbooks:holy: unlocked",
                " irons_spellbooks:ice: locked"), host.runCommand("/specs_codex school list Alex"));
        assertEquals(List.of("Unlocked 3 schools for 1 players"), host.runCommand("/specs_codex school unlock_all Alex"));
        assertEquals(Set.of(), data.getLockedSchools());
        host.runCommand("/specs_codex spell unlock_all Alex");
        // Unlocking all spells discovers all six spells.
        assertEquals(6, data.getDiscoveredSpells().size());
        host.runCommand("/specs_codex spell lock Alex irons_spellbooks:heal");
        assertEquals(List.of("Spells discovered by Alex (5):", " irons_spellbooks:blessing", " irons_spellbooks:fire_breath",
                " irons_spellbooks:fireball", " irons_spellbooks:frost_nova", " irons_spellbooks:ice_spike"),
                host.runCommand("/specs_codex spell list Alex"));
        host.runCommand("/specs_codex spell give_page Alex irons_spellbooks:heal");
        // The page lands in the first inventory slot and records the spell's id.
        assertEquals(id("heal"), CodexPageItem.getSpellId(alex.getInventory().getItem(0)));
        host.runCommand("/specs_codex school lock_all Alex");
        assertEquals(3, data.getLockedSchools().size());
        host.runCommand("/specs_codex spell lock_all Alex");
        assertEquals(Set.of(), data.getDiscoveredSpells());
    }

    @Test
    void badIdsAndNonOperatorsAreRefusedWithoutChanges(@TempDir Path dir) throws IOException {
        Host host = startBlocking(dir);
        ServerPlayer alex = host.join("Alex");
        for (String line : List.of("school unlock Alex irons_spellbooks:earth", "spell max Alex irons_spellbooks:earth"))
            assertEquals(List.of("Unknown school"), host.runCommand("/specs_codex " + line), line);
        for (String line : List.of("school lock Alex irons_spellbooks:holy", "spell max Alex irons_spellbooks:holy"))
            assertEquals(List.of("That school is blocked by the config"), host.runCommand("/specs_codex " + line), line);
        // Unknown spells, the blacklisted ice_spike and heal from the blocked school all get the
        // same "Unknown spell" reply.
        for (String spell : List.of("earth_spike", "ice_spike", "heal", "blaze_storm", "divine_smite")) {
            assertEquals(List.of("Unknown spell"), host.runCommand("/specs_codex spell unlock Alex irons_spellbooks:" + spell), spell);
            assertEquals(List.of("Unknown spell"), host.runCommand("/specs_codex spell give_page Alex irons_spellbooks:" + spell), spell);
        }
        // At level 1 the command is hidden outright: it is not found and not suggested. The checks
        // that follow confirm that nothing changed.
        alex.permissionLevel = 1;
        assertEquals(List.of("Unknown or incomplete command"), host.runCommand(alex, "/specs_codex spell unlock Alex irons_spellbooks:fireball"));
        assertEquals(List.of(), suggest(host, alex, "specs_"));
        assertEquals(Set.of(), data(alex).getDiscoveredSpells());
        assertEquals(Set.of(), data(alex).getLockedSchools());
        assertTrue(alex.getInventory().getItem(0).isEmpty());
        // Level 2 is enough to run the command.
        alex.permissionLevel = 2;
        host.runCommand(alex, "/specs_codex spell unlock Alex irons_spellbooks:fireball");
        assertEquals(Set.of(id("fireball")), data(alex).getDiscoveredSpells());
    }

    @Test
    void suggestionsOfferOnlyAllowedIdsMatchingWhatIsTyped(@TempDir Path dir) throws IOException {
        Host host = startBlocking(dir);
        host.join("Alex");
        assertEquals(List.of("specs_codex"), suggest(host, null, "specs_"));
        // Holy is left out because the config blocks it.
        assertEquals(List.of("irons_spellbooks:fire", "irons_spellbooks:ice"),
                suggest(host, null, "specs_codex school lock Alex irons_spellbooks:"));
        // Only ids starting with what was typed are offered; ice_spike, heal and the holy spells
        // are left out.
        assertEquals(List.of("irons_spellbooks:fire_breath", "irons_spellbooks:fireball", "irons_spellbooks:frost_nova"),
                suggest(host, null, "specs_codex spell unlock Alex irons_spellbooks:f"));
        // With no path typed, only the three allowed spells are offered for pages.
        assertEquals(List.of("irons_spellbooks:fire_breath", "irons_spellbooks:fireball", "irons_spellbooks:frost_nova"),
                suggest(host, null, "specs_codex spell give_page Alex irons_spellbooks:"));
    }
}
