package com.fenlatro.irons_spellbooks.config;

import com.these.spellactionbar.SpellActionbarSlots;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side snapshot of the codex config: pre-split sets and maps
 * that are replaced wholesale by {@link #apply} and otherwise only
 * ever read from.
 */
public final class ClientModConfigCache {
    private ClientModConfigCache() {}

    /**
     * Until the first apply, nothing is blacklisted and configuredCostLevels returns null for
     * every spell.
     */
    private static Set<ResourceLocation> blacklist = Set.of();
    private static Set<ResourceLocation> schoolBlacklist = Set.of();
    private static Map<ResourceLocation, Map<Integer, Integer>> schoolCosts = Map.of();
    private static Map<ResourceLocation, Map<Integer, Integer>> spellCosts = Map.of();
    private static int respecRefundPercent = 25;
    private static boolean includeCreativeSpells = false;
    private static boolean allowImbuedWeaponCasting = true;
    private static int defaultActionbarSlots = 3;

    /**
     * Starts at 0, so a caller that remembers 0 sees no change until the first apply.
     */
    private static int revision;

    /**
     * Replaces the cached snapshot wholesale and bumps {@link #revision}.
     * Defensive-copies everything handed in, and freezes the nested
     * cost maps too so a later caller mutating what it passed in
     * can't retroactively change a snapshot already cached.
     */
    public static void apply(Set<ResourceLocation> newBlacklist,
                             Set<ResourceLocation> newSchoolBlacklist,
                             Map<ResourceLocation, Map<Integer, Integer>> newSchoolCosts,
                             Map<ResourceLocation, Map<Integer, Integer>> newSpellCosts,
                             int newRespecPercent,
                             boolean newIncludeCreativeSpells,
                             boolean newAllowImbuedWeaponCasting,
                             int newDefaultActionbarSlots) {
        // Set.copyOf throws on a null set or a null element. Fields assigned before the throw keep
        // their new values, and later fields and revision stay as they were.
        blacklist = Set.copyOf(newBlacklist);
        schoolBlacklist = Set.copyOf(newSchoolBlacklist);
        schoolCosts = freeze(newSchoolCosts);
        spellCosts = freeze(newSpellCosts);
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        respecRefundPercent = Math.max(0, Math.min(100, newRespecPercent));
        includeCreativeSpells = newIncludeCreativeSpells;
        allowImbuedWeaponCasting = newAllowImbuedWeaponCasting;
        defaultActionbarSlots = SpellActionbarSlots.clampSlotCount(newDefaultActionbarSlots);
        // Mirror into the shared spell action bar's default slot count as well.
        SpellActionbarSlots.setDefaultSlotCount(defaultActionbarSlots);
        // Bumped only after every field is assigned, so a changed revision always means a complete
        // snapshot.
        revision++;
    }

    /**
     * Monotonic count of {@link #apply} calls since class load.
     * Callers that keep a copy derived from this cache can compare
     * this against a remembered value and rebuild their copy whenever
     * it has changed.
     */
    public static int getRevision() {
        return revision;
    }

    public static boolean isBlacklisted(ResourceLocation spellId) {
        // A null id is never blacklisted rather than being passed to contains.
        return spellId != null && blacklist.contains(spellId);
    }

    public static boolean isSchoolBlacklisted(ResourceLocation schoolId) {
        return schoolId != null && schoolBlacklist.contains(schoolId);
    }

    /**
     * Configured cost for the given spell and tier: a per-spell cost
     * beats a per-school cost; {@code null} if neither is configured.
     */
    public static Integer configuredCostLevels(ResourceLocation spellId, ResourceLocation schoolId, int tier) {
        // With a null school, only the per-spell cost can match.
        return configuredCostLevels(spellId, schoolId == null ? List.of() : List.of(schoolId), tier);
    }

    /** Variant of {@link #configuredCostLevels(ResourceLocation, ResourceLocation, int)}
     *  for spells with more than one school; the first school, in the
     *  given iteration order, with a configured cost wins, with the
     *  same per-spell beats per-school priority. */
    public static Integer configuredCostLevels(ResourceLocation spellId, Iterable<ResourceLocation> schoolIds, int tier) {
        // Tiers below 1 get null even when a tier-0 fallback exists. A spell with {0: 5} gives
        // null for tier 0 but 5 for tier 1.
        if (tier < 1) return null;
        Integer fromSpell = lookup(spellCosts, spellId, tier);
        if (fromSpell != null) return fromSpell;
        // A null iterable is treated like an empty one, so only the per-spell cost counts.
        if (schoolIds != null) {
            for (ResourceLocation schoolId : schoolIds) {
                Integer fromSchool = lookup(schoolCosts, schoolId, tier);
                if (fromSchool != null) return fromSchool;
            }
        }
        return null;
    }

    public static int respecRefundPercent() {
        return respecRefundPercent;
    }

    public static boolean includeCreativeSpells() {
        return includeCreativeSpells;
    }

    public static boolean allowImbuedWeaponCasting() {
        return allowImbuedWeaponCasting;
    }

    public static int defaultActionbarSlots() {
        return defaultActionbarSlots;
    }

    /** Read-only views of the cached snapshot, for callers that
     *  need to enumerate it rather than query it by id. */
    public static Set<ResourceLocation> blacklistView() { return blacklist; }
    public static Set<ResourceLocation> schoolBlacklistView() { return schoolBlacklist; }
    public static Map<ResourceLocation, Map<Integer, Integer>> schoolCostsView() { return schoolCosts; }
    public static Map<ResourceLocation, Map<Integer, Integer>> spellCostsView() { return spellCosts; }

    /** Exact tier entry, else the tier-0 entry as a fallback for all tiers. */
    static Integer lookup(Map<ResourceLocation, Map<Integer, Integer>> map, ResourceLocation id, int tier) {
        if (id == null) return null;
        Map<Integer, Integer> tiers = map.get(id);
        if (tiers == null) return null;
        // With tiers {0: 5, 3: 8}, tier 3 gives 8, tier 2 falls back to 5, and an id without a
        // tier-0 entry gives null.
        Integer exact = tiers.get(tier);
        return exact != null ? exact : tiers.get(0);
    }

    /** Defensively copies every nested map, then freezes each
     *  with {@link Collections#unmodifiableMap} so the cached snapshot
     *  can't be mutated after this returns - see
     *  {@link #apply}. */
    private static Map<ResourceLocation, Map<Integer, Integer>> freeze(Map<ResourceLocation, Map<Integer, Integer>> source) {
        Map<ResourceLocation, Map<Integer, Integer>> copy = new HashMap<>();
        for (Map.Entry<ResourceLocation, Map<Integer, Integer>> e : source.entrySet()) {
            // Each inner map is copied before wrapping, so the view never reflects the caller's
            // map. A null inner map throws here.
            copy.put(e.getKey(), Collections.unmodifiableMap(new HashMap<>(e.getValue())));
        }
        return Collections.unmodifiableMap(copy);
    }
}
