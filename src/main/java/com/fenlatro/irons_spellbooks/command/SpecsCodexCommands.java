/*
 * Registers the /specs_codex command tree for locking and unlocking schools and spells per player,
 * raising discovered spells to their maximum tier, giving codex pages and reloading the mod
 * config. Each branch resolves its targets and id, then calls one private handler. Each handler
 * checks the id against the registries and SpellCatalog, then edits the SpellUnlockData attachment
 * on each player and calls UnlockNetworking.applyAccessAndSync for that player. Tab completion
 * offers only school and spell ids that SpellCatalog permits, sorted by string. Handlers return a
 * count as the command result and send a translated feedback message.
 */
package com.fenlatro.irons_spellbooks.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.config.SpecsModConfig;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import com.fenlatro.irons_spellbooks.unlock.UnlockNetworking;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class SpecsCodexCommands {

    /**
     * These errors are raised before any player is touched: a school id with no registered school,
     * a school SpellCatalog blacklists, or a spell SpellCatalog does not list.
     */
    private static final SimpleCommandExceptionType UNKNOWN_SCHOOL =
            new SimpleCommandExceptionType(Component.translatable("commands.specs_irons_spellbooks.school.unknown"));
    private static final SimpleCommandExceptionType BLOCKED_SCHOOL =
            new SimpleCommandExceptionType(Component.translatable("commands.specs_irons_spellbooks.school.blocked"));
    private static final SimpleCommandExceptionType UNKNOWN_SPELL =
            new SimpleCommandExceptionType(Component.translatable("commands.specs_irons_spellbooks.spell.unknown"));

    /**
     * Suggests every registered school with a non-null id that is not blacklisted, sorted by full
     * string. Suggestions do not restrict what can be typed, so the handlers validate the id
     * again.
     */
    private static final SuggestionProvider<CommandSourceStack> SCHOOL_IDS = (ctx, builder) -> {
        List<ResourceLocation> ids = new ArrayList<>();
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            ResourceLocation id = school.getId();
            if (id != null && !SpellCatalog.isSchoolBlacklisted(id)) {
                ids.add(id);
            }
        }
        ids.sort(Comparator.comparing(ResourceLocation::toString));
        return SharedSuggestionProvider.suggestResource(ids, builder);
    };

    /**
     * Suggests spells SpellCatalog.isListed accepts, sorted by full id string the same way as
     * school ids.
     */
    private static final SuggestionProvider<CommandSourceStack> SPELL_IDS = (ctx, builder) -> {
        List<ResourceLocation> ids = new ArrayList<>();
        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
            if (SpellCatalog.isListed(spell)) {
                ids.add(spell.getSpellResource());
            }
        }
        ids.sort(Comparator.comparing(ResourceLocation::toString));
        return SharedSuggestionProvider.suggestResource(ids, builder);
    };

    private SpecsCodexCommands() {}

    /**
     * The permission level 2 check on the root covers every subcommand. Branches that change data
     * take a multi-player selector and pass the resolved collection, while list takes exactly one
     * player. The boolean passed to the set handlers is true for unlock and false for lock. The
     * spell max form without a school passes null to mean every school.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(Commands.literal("specs_codex")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("school")
                        .then(Commands.literal("lock")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .then(Commands.argument("school", ResourceLocationArgument.id())
                                                .suggests(SCHOOL_IDS)
                                                .executes(ctx -> setSchool(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "targets"),
                                                        ResourceLocationArgument.getId(ctx, "school"),
                                                        false)))))
                        .then(Commands.literal("unlock")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .then(Commands.argument("school", ResourceLocationArgument.id())
                                                .suggests(SCHOOL_IDS)
                                                .executes(ctx -> setSchool(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "targets"),
                                                        ResourceLocationArgument.getId(ctx, "school"),
                                                        true)))))
                        .then(Commands.literal("lock_all")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> setAllSchools(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets"),
                                                false))))
                        .then(Commands.literal("unlock_all")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> setAllSchools(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets"),
                                                true))))
                        .then(Commands.literal("list")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> listSchools(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "target"))))))
                .then(Commands.literal("spell")
                        .then(Commands.literal("lock")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .then(Commands.argument("spell", ResourceLocationArgument.id())
                                                .suggests(SPELL_IDS)
                                                .executes(ctx -> setSpell(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "targets"),
                                                        ResourceLocationArgument.getId(ctx, "spell"),
                                                        false)))))
                        .then(Commands.literal("unlock")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .then(Commands.argument("spell", ResourceLocationArgument.id())
                                                .suggests(SPELL_IDS)
                                                .executes(ctx -> setSpell(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "targets"),
                                                        ResourceLocationArgument.getId(ctx, "spell"),
                                                        true)))))
                        .then(Commands.literal("lock_all")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> setAllSpells(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets"),
                                                false))))
                        .then(Commands.literal("unlock_all")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> setAllSpells(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets"),
                                                true))))
                        .then(Commands.literal("max")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> maxDiscovered(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets"),
                                                null))
                                        .then(Commands.argument("school", ResourceLocationArgument.id())
                                                .suggests(SCHOOL_IDS)
                                                .executes(ctx -> maxDiscovered(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "targets"),
                                                        ResourceLocationArgument.getId(ctx, "school"))))))
                        .then(Commands.literal("give_page")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .then(Commands.argument("spell", ResourceLocationArgument.id())
                                                .suggests(SPELL_IDS)
                                                .executes(ctx -> givePage(ctx.getSource(),
                                                        EntityArgument.getPlayers(ctx, "targets"),
                                                        ResourceLocationArgument.getId(ctx, "spell"))))))
                        .then(Commands.literal("list")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> listDiscoveredSpells(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "target"))))))
                .then(Commands.literal("reload")
                        .executes(ctx -> reloadConfig(ctx.getSource())))
        );
    }

    /**
     * Loads and merges the config before syncing to all clients, so clients receive the merged
     * values. The true flag also shows the success message to other operators.
     */
    private static int reloadConfig(CommandSourceStack source) {
        SpecsModConfig.loadAndMerge();
        UnlockNetworking.syncConfigToAll(source.getServer());
        source.sendSuccess(() -> Component.translatable("commands.specs_irons_spellbooks.config.reloaded"), true);
        return 1;
    }

    /**
     * The school id is checked before the loop, so an unknown or blacklisted school fails the
     * whole command with no edits. The result counts targets whose setSchoolUnlocked call returned
     * true, for example 2 of 3 gives 2, while the message reports all targets.
     */
    private static int setSchool(
            CommandSourceStack source,
            Collection<ServerPlayer> targets,
            ResourceLocation schoolId,
            boolean unlocked) throws CommandSyntaxException {
        if (SchoolRegistry.getSchool(schoolId) == null) {
            throw UNKNOWN_SCHOOL.create();
        }
        if (SpellCatalog.isSchoolBlacklisted(schoolId)) {
            throw BLOCKED_SCHOOL.create();
        }

        int changedPlayers = 0;
        for (ServerPlayer player : targets) {
            SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
            if (data.setSchoolUnlocked(schoolId, unlocked)) {
                changedPlayers++;
            }
            // Runs for every target, not only those whose data changed, so each player's access is
            // reapplied and synced regardless.
            UnlockNetworking.applyAccessAndSync(player);
        }

        source.sendSuccess(() -> Component.translatable(
                unlocked
                        ? "commands.specs_irons_spellbooks.school.unlocked"
                        : "commands.specs_irons_spellbooks.school.locked",
                schoolId.toString(),
                targets.size()), true);
        return changedPlayers;
    }

    private static int setSpell(
            CommandSourceStack source,
            Collection<ServerPlayer> targets,
            ResourceLocation spellId,
            boolean unlocked) throws CommandSyntaxException {
        // The only check is SpellCatalog.isListed on whatever getSpell returns; a rejected spell
        // fails the command before any player is edited.
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        if (!SpellCatalog.isListed(spell)) {
            throw UNKNOWN_SPELL.create();
        }

        // Counts targets whose setSpellUnlocked call returned true; every target is still synced.
        int changedPlayers = 0;
        for (ServerPlayer player : targets) {
            SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
            if (data.setSpellUnlocked(spellId, unlocked)) {
                changedPlayers++;
            }
            UnlockNetworking.applyAccessAndSync(player);
        }

        source.sendSuccess(() -> Component.translatable(
                unlocked
                        ? "commands.specs_irons_spellbooks.spell.unlocked"
                        : "commands.specs_irons_spellbooks.spell.locked",
                spellId.toString(),
                targets.size()), true);
        return changedPlayers;
    }

    /**
     * Builds one page stack for the spell and gives each target its own copy, so players never
     * share a stack instance. When Inventory.add returns false, a fresh copy is dropped at the
     * player instead. The result is the number of targets, not the number of pages that reached
     * inventories.
     */
    private static int givePage(
            CommandSourceStack source,
            Collection<ServerPlayer> targets,
            ResourceLocation spellId) throws CommandSyntaxException {
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        if (!SpellCatalog.isListed(spell)) {
            throw UNKNOWN_SPELL.create();
        }
        ItemStack page = CodexPageItem.createFor(spell);
        for (ServerPlayer player : targets) {
            if (!player.getInventory().add(page.copy())) {
                player.drop(page.copy(), false);
            }
        }
        source.sendSuccess(() -> Component.translatable(
                "commands.specs_irons_spellbooks.spell.give_page",
                spellId.toString(),
                targets.size()), true);
        return targets.size();
    }

    /**
     * Builds the non-blacklisted school list once and applies the same lock or unlock to every
     * target. The result is the sum of what setAllSchoolsUnlocked returns per player, so players
     * returning 3 and 0 give 3.
     */
    private static int setAllSchools(CommandSourceStack source, Collection<ServerPlayer> targets, boolean unlocked) {
        List<ResourceLocation> schoolIds = allSchoolIds();
        int totalChanges = 0;

        for (ServerPlayer player : targets) {
            SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
            totalChanges += data.setAllSchoolsUnlocked(schoolIds, unlocked);
            UnlockNetworking.applyAccessAndSync(player);
        }

        source.sendSuccess(() -> Component.translatable(
                unlocked
                        ? "commands.specs_irons_spellbooks.school.unlocked_all"
                        : "commands.specs_irons_spellbooks.school.locked_all",
                schoolIds.size(),
                targets.size()), true);
        return totalChanges;
    }

    /**
     * Same as setAllSchools but over every listed spell. The lock message carries only the target
     * count, while the unlock message also reports how many spells were in the list.
     */
    private static int setAllSpells(CommandSourceStack source, Collection<ServerPlayer> targets, boolean unlocked) {
        List<ResourceLocation> spellIds = allListedSpellIds();
        int totalChanges = 0;

        for (ServerPlayer player : targets) {
            SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
            totalChanges += data.setAllSpellsUnlocked(spellIds, unlocked);
            UnlockNetworking.applyAccessAndSync(player);
        }

        if (unlocked) {
            source.sendSuccess(() -> Component.translatable(
                    "commands.specs_irons_spellbooks.spell.unlocked_all",
                    spellIds.size(),
                    targets.size()), true);
        } else {
            source.sendSuccess(() -> Component.translatable(
                    "commands.specs_irons_spellbooks.spell.locked_all",
                    targets.size()), true);
        }
        return totalChanges;
    }

    /**
     * A null schoolId, from the max form without a school, applies to every school; a given id is
     * validated as in setSchool before any player is edited. Each player's maxDiscoveredTiers
     * receives a function from spell id to tier, and the counts it returns are summed.
     */
    private static int maxDiscovered(
            CommandSourceStack source,
            Collection<ServerPlayer> targets,
            ResourceLocation schoolId) throws CommandSyntaxException {
        if (schoolId != null) {
            if (SchoolRegistry.getSchool(schoolId) == null) {
                throw UNKNOWN_SCHOOL.create();
            }
            if (SpellCatalog.isSchoolBlacklisted(schoolId)) {
                throw BLOCKED_SCHOOL.create();
            }
        }

        int totalChanges = 0;
        for (ServerPlayer player : targets) {
            SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
            totalChanges += data.maxDiscoveredTiers(
                    spellId -> maxTierForDiscovered(spellId, schoolId));
            UnlockNetworking.applyAccessAndSync(player);
        }

        // totalChanges is reassigned in the loop, so the message lambda cannot capture it; it is
        // copied into an effectively final local first.
        if (schoolId == null) {
            int maxed = totalChanges;
            source.sendSuccess(() -> Component.translatable(
                    "commands.specs_irons_spellbooks.spell.maxed",
                    maxed,
                    targets.size()), true);
        } else {
            int maxed = totalChanges;
            ResourceLocation school = schoolId;
            source.sendSuccess(() -> Component.translatable(
                    "commands.specs_irons_spellbooks.spell.maxed_school",
                    maxed,
                    school.toString(),
                    targets.size()), true);
        }
        return totalChanges;
    }

    /**
     * Returns 0 for a spell SpellCatalog does not list. When a school is given, it also returns 0
     * for a spell whose school is null or has a different id. Otherwise it returns the spell's
     * maximum level, so with school A a listed spell of school B yields 0 and a listed school A
     * spell with max level 10 yields 10.
     */
    private static int maxTierForDiscovered(ResourceLocation spellId, ResourceLocation schoolId) {
        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        if (!SpellCatalog.isListed(spell)) {
            return 0;
        }
        if (schoolId != null) {
            SchoolType school = spell.getSchoolType();
            if (school == null || !schoolId.equals(school.getId())) {
                return 0;
            }
        }
        return spell.getMaxLevel();
    }

    /**
     * Same filter as SCHOOL_IDS, but left unsorted in registry iteration order.
     */
    private static List<ResourceLocation> allSchoolIds() {
        List<ResourceLocation> ids = new ArrayList<>();
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            ResourceLocation id = school.getId();
            if (id != null && !SpellCatalog.isSchoolBlacklisted(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Same filter as SPELL_IDS, left in registry iteration order.
     */
    private static List<ResourceLocation> allListedSpellIds() {
        List<ResourceLocation> ids = new ArrayList<>();
        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
            if (SpellCatalog.isListed(spell)) {
                ids.add(spell.getSpellResource());
            }
        }
        return ids;
    }

    /**
     * Sends a header, then one line per non-blacklisted school marked with the target's unlock
     * state, sorted by id string. Null ids are filtered out before the sort, so the comparator
     * never sees one. The false flag keeps messages to the sender, and the result is the number of
     * schools listed.
     */
    private static int listSchools(CommandSourceStack source, ServerPlayer target) {
        SpellUnlockData data = target.getData(SpellUnlockAttachments.UNLOCKS.get());
        List<SchoolType> schools = new ArrayList<>();
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            ResourceLocation id = school.getId();
            if (id != null && !SpellCatalog.isSchoolBlacklisted(id)) {
                schools.add(school);
            }
        }
        schools.sort(Comparator.comparing(s -> s.getId().toString()));

        source.sendSuccess(() -> Component.translatable(
                "commands.specs_irons_spellbooks.school.list_header",
                target.getDisplayName(),
                schools.size()), false);

        for (SchoolType school : schools) {
            ResourceLocation id = school.getId();
            boolean unlocked = data.isSchoolUnlocked(id);
            source.sendSuccess(() -> Component.translatable(
                    unlocked
                            ? "commands.specs_irons_spellbooks.school.list_unlocked"
                            : "commands.specs_irons_spellbooks.school.list_locked",
                    id.toString()), false);
        }
        return schools.size();
    }

    /**
     * Sorting works on a new list built from getDiscoveredSpells, so the collection it returns is
     * never sorted in place. No SpellCatalog filter is applied, so every discovered id is listed
     * and counted.
     */
    private static int listDiscoveredSpells(CommandSourceStack source, ServerPlayer target) {
        SpellUnlockData data = target.getData(SpellUnlockAttachments.UNLOCKS.get());
        List<ResourceLocation> discovered = new ArrayList<>(data.getDiscoveredSpells());
        discovered.sort(Comparator.comparing(ResourceLocation::toString));

        source.sendSuccess(() -> Component.translatable(
                "commands.specs_irons_spellbooks.spell.list_header",
                target.getDisplayName(),
                discovered.size()), false);

        for (ResourceLocation id : discovered) {
            source.sendSuccess(() -> Component.translatable(
                    "commands.specs_irons_spellbooks.spell.list_discovered",
                    id.toString()), false);
        }
        return discovered.size();
    }
}
