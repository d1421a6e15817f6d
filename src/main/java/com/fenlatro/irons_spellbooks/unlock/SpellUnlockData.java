/*
 * Holds one player's mutable unlock state: a tier per spell id, a set of locked school ids, a set
 * of discovered spell ids, and a running total of invested XP. Mutators keep discovery and tiers
 * linked, so marking a spell discovered also lifts its tier to at least 1, while locking leaves
 * tiers alone. The codec and the NBT methods round-trip all four parts, and the getters hand out
 * copies, so callers can only change state through the methods here.
 */
package com.fenlatro.irons_spellbooks.unlock;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;

/**
 * All spell-related unlock state for a player: the unlocked tier per spell, the locked schools, the discovered spells,
 * and the total XP invested so a respec can refund it.
 */
public class SpellUnlockData {
    /**
     * The two id sets are stored as lists and are optional, so a tag without them loads with no
     * locked schools and no discovered spells; tiers and xpInvested must be present or parsing
     * fails.
     */
    public static final Codec<SpellUnlockData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).fieldOf("tiers").forGetter(SpellUnlockData::tiersView),
            Codec.LONG.fieldOf("xpInvested").forGetter(SpellUnlockData::getXpInvested),
            ResourceLocation.CODEC.listOf().optionalFieldOf("locked_schools", List.of()).forGetter(d -> List.copyOf(d.lockedSchools)),
            ResourceLocation.CODEC.listOf().optionalFieldOf("discovered_spells", List.of()).forGetter(d -> List.copyOf(d.discoveredSpells))
    ).apply(instance, (tiers, xpInvested, lockedSchools, discoveredSpells) -> new SpellUnlockData(tiers, xpInvested, lockedSchools, discoveredSpells)));

    private final Map<ResourceLocation, Integer> tiers;
    private final Set<ResourceLocation> lockedSchools;
    private final Set<ResourceLocation> discoveredSpells;
    private long xpInvested;

    public SpellUnlockData() {
        this(Map.of(), 0L, List.of(), List.of());
    }

    /**
     * Every argument is copied into a new mutable collection, duplicate list entries collapse into
     * one set entry, and a negative XP total is stored as 0.
     */
    public SpellUnlockData(Map<ResourceLocation, Integer> tiers, long xpInvested, List<ResourceLocation> lockedSchools, List<ResourceLocation> discoveredSpells) {
        this.tiers = new HashMap<>(tiers);
        this.xpInvested = Math.max(0L, xpInvested);
        this.lockedSchools = new HashSet<>(lockedSchools);
        this.discoveredSpells = new HashSet<>(discoveredSpells);
    }

    private Map<ResourceLocation, Integer> tiersView() {
        return Map.copyOf(tiers);
    }

    public int getUnlockedTier(ResourceLocation spellId) {
        return tiers.getOrDefault(spellId, 0);
    }

    /**
     * A tier of 0 or below deletes the entry rather than storing it, so getUnlockedTier reports 0
     * for it.
     */
    public void setUnlockedTier(ResourceLocation spellId, int tier) {
        if (tier <= 0) {
            tiers.remove(spellId);
        } else {
            tiers.put(spellId, tier);
        }
    }

    /** Unmodifiable copy — use {@link #setUnlockedTier} to change tiers. */
    public Map<ResourceLocation, Integer> getTiers() {
        return Map.copyOf(tiers);
    }

    public long getXpInvested() {
        return xpInvested;
    }

    /**
     * Zero and negative amounts are ignored, so this can never lower the total.
     */
    public void addXpInvested(long amount) {
        if (amount > 0) {
            this.xpInvested += amount;
        }
    }

    public Set<ResourceLocation> getLockedSchools() {
        return Set.copyOf(lockedSchools);
    }

    /** Spells the player has discovered. */
    public Set<ResourceLocation> getDiscoveredSpells() {
        return Set.copyOf(discoveredSpells);
    }

    /** Null scope is never locked. */
    public boolean isSchoolUnlocked(ResourceLocation schoolId) {
        return schoolId == null || !lockedSchools.contains(schoolId);
    }

    public boolean isSpellUnlocked(ResourceLocation spellId) {
        return spellId != null && discoveredSpells.contains(spellId);
    }

    /**
     * Returns true only if the locked set changed: unlocking removes the id, locking adds it.
     */
    public boolean setSchoolUnlocked(ResourceLocation schoolId, boolean unlocked) {
        if (schoolId == null) {
            return false;
        }
        return unlocked ? lockedSchools.remove(schoolId) : lockedSchools.add(schoolId);
    }

    /**
     * Discovering also raises the tier to 1 when it is below 1, but the return value only reports
     * whether the spell was newly added; undiscovering keeps the tier.
     */
    public boolean setSpellUnlocked(ResourceLocation spellId, boolean unlocked) {
        if (spellId == null) {
            return false;
        }
        if (unlocked) {
            boolean added = discoveredSpells.add(spellId);
            if (getUnlockedTier(spellId) < 1) {
                setUnlockedTier(spellId, 1);
            }
            return added;
        }
        return discoveredSpells.remove(spellId);
    }

    /** @return number of schools whose state changed. */
    public int setAllSchoolsUnlocked(Collection<ResourceLocation> schoolIds, boolean unlocked) {
        int changed = 0;
        if (unlocked) {
            changed = lockedSchools.size();
            lockedSchools.clear();
        } else {
            for (ResourceLocation id : schoolIds) {
                if (id != null && lockedSchools.add(id)) {
                    changed++;
                }
            }
        }
        return changed;
    }

    /** @return number of spells whose state changed. */
    public int setAllSpellsUnlocked(Collection<ResourceLocation> spellIds, boolean unlocked) {
        int changed = 0;
        if (unlocked) {
            for (ResourceLocation id : spellIds) {
                if (id != null && discoveredSpells.add(id)) {
                    if (getUnlockedTier(id) < 1) {
                        setUnlockedTier(id, 1);
                    }
                    changed++;
                } else if (id != null && getUnlockedTier(id) < 1) {
                    setUnlockedTier(id, 1);
                }
            }
        } else {
            // Lock all: drop the discovered set, tiers are kept
            changed = discoveredSpells.size();
            discoveredSpells.clear();
        }
        return changed;
    }

    /** Raises every discovered spell to the top tier given by {@code maxTierOf}; returns how many changed. */
    public int maxDiscoveredTiers(ToIntFunction<ResourceLocation> maxTierOf) {
        int changed = 0;
        for (ResourceLocation id : discoveredSpells) {
            if (id == null) {
                continue;
            }
            int max = maxTierOf.applyAsInt(id);
            if (max > 0 && getUnlockedTier(id) < max) {
                setUnlockedTier(id, max);
                changed++;
            }
        }
        return changed;
    }

    /**
     * Makes every discovered spell still at tier 0 become tier 1. Returns {@code true} if anything changed.
     */
    public boolean ensureDiscoveredSpellsHaveTier() {
        // Only tiers are written during the loop, so iterating the discovered set stays valid.
        boolean changed = false;
        for (ResourceLocation id : discoveredSpells) {
            if (id != null && getUnlockedTier(id) < 1) {
                setUnlockedTier(id, 1);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Only tiers and XP are reset; locked schools and discovered spells stay as they are.
     */
    public void clearAll() {
        tiers.clear();
        xpInvested = 0L;
    }

    /** Replaces all of this object's state with {@code other}'s. */
    public void copyFrom(SpellUnlockData other) {
        tiers.clear();
        tiers.putAll(other.tiers);
        xpInvested = other.xpInvested;
        lockedSchools.clear();
        lockedSchools.addAll(other.lockedSchools);
        discoveredSpells.clear();
        discoveredSpells.addAll(other.discoveredSpells);
    }

    /** NBT form of {@link #CODEC}. */
    public CompoundTag serializeNBT() {
        // Throws if encoding fails instead of returning a partial tag.
        return (CompoundTag) CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    /** Loads into this object, so references already handed out see the loaded data. */
    public void deserializeNBT(CompoundTag nbt) {
        // Parsing into a new object first means a malformed tag throws before copyFrom runs,
        // leaving this object's state unchanged.
        copyFrom(CODEC.parse(NbtOps.INSTANCE, nbt).getOrThrow());
    }

    /**
     * The constructor copies every collection, so changes to the copy do not affect this object.
     */
    public SpellUnlockData copy() {
        return new SpellUnlockData(tiers, xpInvested, List.copyOf(lockedSchools), List.copyOf(discoveredSpells));
    }
}
