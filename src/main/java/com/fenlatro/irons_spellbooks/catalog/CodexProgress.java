/*
 * Computes Codex discovery and tier progress from SpellCatalog's listing gates and the client's
 * unlock state. withTiersForSchool walks one school's listed spells. For each one it bumps total
 * and adds its max level to maxTiers. Only when the client reports the spell unlocked does it also
 * count the spell as discovered and add its unlocked tier. overallWithTiers sums those per-school
 * results over registered schools that are neither blacklisted nor locked, and forSchool and
 * overall keep just the spell counts.
 */
package com.fenlatro.irons_spellbooks.catalog;

import com.fenlatro.irons_spellbooks.unlock.ClientUnlockData;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Read-only progress counters for the Codex, mirroring {@link SpellCatalog}'s
 * listing rules. Unlock state is read from {@code ClientUnlockData}.
 */
public final class CodexProgress {
    private CodexProgress() {
    }

    /**
     * Spell discovery counts. fraction is discovered over total, so 3 of 8 gives 0.375, and a
     * total of zero or less yields 0 instead of dividing by zero.
     */
    public record Counts(int discovered, int total) {
        public float fraction() {
            return total <= 0 ? 0f : (float) discovered / total;
        }
    }

    /**
     * Progress under the tiered-unlock system: besides spell discovery, counts how many of each
     * spell's tiers (casting levels) have been unlocked, against the sum of all max levels.
     */
    public record CountsWithTiers(int discovered, int total, int unlockedTiers, int maxTiers) {
        public Counts spells() {
            return new Counts(discovered, total);
        }
    }

    /** Discovery progress for one school (respects the client unlock + blacklist gates). */
    public static Counts forSchool(SchoolType school) {
        return withTiersForSchool(school).spells();
    }

    public static CountsWithTiers withTiersForSchool(SchoolType school) {
        int total = 0, discovered = 0, unlockedTiers = 0, maxTiers = 0;
        for (AbstractSpell spell : listedSpellsForSchool(school)) {
            total++;
            // A negative max level is clamped to 0 so it cannot shrink the tier total.
            maxTiers += Math.max(0, spell.getMaxLevel());
            ResourceLocation id = spell.getSpellResource();
            if (id != null && ClientUnlockData.isSpellUnlocked(id)) {
                discovered++;
                // Tiers are counted only for discovered spells, and a negative unlocked tier
                // counts as 0.
                unlockedTiers += Math.max(0, ClientUnlockData.getUnlockedTier(id));
            }
        }
        return new CountsWithTiers(discovered, total, unlockedTiers, maxTiers);
    }

    /** Overall discovery progress across the unlocked, non-blacklisted schools. */
    public static Counts overall() {
        return overallWithTiers().spells();
    }

    public static CountsWithTiers overallWithTiers() {
        int total = 0, discovered = 0, unlockedTiers = 0, maxTiers = 0;
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            if (SpellCatalog.isSchoolBlacklisted(school.getId())) {
                continue;
            }
            if (!SpellCatalog.isSchoolUnlocked(school.getId())) {
                continue;
            }
            CountsWithTiers c = withTiersForSchool(school);
            total += c.total();
            discovered += c.discovered();
            unlockedTiers += c.unlockedTiers();
            maxTiers += c.maxTiers();
        }
        return new CountsWithTiers(discovered, total, unlockedTiers, maxTiers);
    }

    /**
     * Unlike SpellCatalog.spellsForSchool, this keeps locked spells and does not sort, so total
     * counts every listed spell whether discovered or not. A null, blacklisted or locked school
     * yields an empty list.
     */
    private static List<AbstractSpell> listedSpellsForSchool(SchoolType school) {
        List<AbstractSpell> spells = new ArrayList<>();
        if (school == null
                || SpellCatalog.isSchoolBlacklisted(school.getId())
                || !SpellCatalog.isSchoolUnlocked(school.getId())) {
            return spells;
        }
        for (AbstractSpell spell : SpellRegistry.getSpellsForSchool(school)) {
            if (SpellCatalog.isListed(spell)) {
                spells.add(spell);
            }
        }
        return spells;
    }
}
