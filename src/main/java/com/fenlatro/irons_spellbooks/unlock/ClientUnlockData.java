package com.fenlatro.irons_spellbooks.unlock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side mirror of the player's {@link SpellUnlockData}. {@link #apply} and {@link #clear} bump
 * {@link #getRevision} so downstream caches can detect that fresh data landed.
 */
public final class ClientUnlockData {
    /**
     * These fields are always replaced as a whole and never mutated, so the getters can hand them
     * out directly.
     */
    private static Map<ResourceLocation, Integer> tiers = Map.of();
    private static Set<ResourceLocation> lockedSchools = Set.of();
    private static Set<ResourceLocation> discoveredSpells = Set.of();
    private static long xpInvested = 0L;
    /** Bumped on every {@link #apply}/{@link #clear} so read caches downstream can detect that fresh state landed. */
    private static int revision = 0;

    private ClientUnlockData() {}

    public static void apply(Map<ResourceLocation, Integer> newTiers, long newXpInvested, Set<ResourceLocation> newLockedSchools, Set<ResourceLocation> newDiscoveredSpells) {
        // The inputs are copied, so later changes by the caller don't reach the client state.
        // Set.copyOf rejects null elements.
        tiers = Collections.unmodifiableMap(new HashMap<>(newTiers));
        xpInvested = newXpInvested;
        lockedSchools = Set.copyOf(newLockedSchools);
        discoveredSpells = Set.copyOf(newDiscoveredSpells);
        // Revision changes on every apply, even when the data is identical.
        revision++;
    }

    /** Counter that increments on {@link #apply} and {@link #clear}; downstream read caches compare against it. */
    public static int getRevision() {
        return revision;
    }

    public static int getUnlockedTier(ResourceLocation spellId){
        return tiers.getOrDefault(spellId, 0);
    }

    public static long getXpInvested(){
        return xpInvested;
    }

    /** XP the next respec would refund at the active refund percentage. */
    public static long getProjectedRefund(){
        return UnlockCosts.refundAmount(xpInvested);
    }

    public static boolean hasUnlocks(){
        // True as soon as XP has been invested, even when no tier is set.
        return xpInvested > 0 || !tiers.isEmpty();
    }

    /** Null scope is never locked. */
    public static boolean isSchoolUnlocked(ResourceLocation schoolId) {
        return schoolId == null || !lockedSchools.contains(schoolId);
    }

    public static boolean isSpellUnlocked(ResourceLocation spellId) {
        // Unlike schools, a null spell id always counts as locked.
        return spellId != null && discoveredSpells.contains(spellId);
    }

    public static Set<ResourceLocation> getLockedSchools() {
        return lockedSchools;
    }

    public static Set<ResourceLocation> getDiscoveredSpells() {
        return discoveredSpells;
    }

    public static void clear(){
        tiers = Map.of();
        lockedSchools = Set.of();
        discoveredSpells = Set.of();
        xpInvested = 0L;
        revision++;
    }
}
