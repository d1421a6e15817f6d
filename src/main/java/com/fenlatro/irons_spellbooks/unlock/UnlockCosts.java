package com.fenlatro.irons_spellbooks.unlock;

import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.fenlatro.irons_spellbooks.config.SpecsModConfig;
import com.fenlatro.irons_spellbooks.util.ObsoleteSpellGear;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Linear XP-level cost curve for tier unlocks. Each tier adds 10 levels on top of a base of 20,
 * unless a configured cost exists.
 *
 * <p>Focus discount: when the caster wields a school-matching focus the level cost is reduced by
 * {@link #FOCUS_DISCOUNT} (25% off). {@link #xpCostFor} applies the discount when given a {@link Player};
 * the no-player overload keeps the undiscounted baseline.
 */
public final class UnlockCosts {
    /** Fraction taken off the level cost when wielding a matching focus (0.25 = 25% off). */
    public static final float FOCUS_DISCOUNT = 0.25f;

    private UnlockCosts() {
    }

    /** Levels required to unlock a given tier when no cost is configured. */
    public static int defaultCostLevelsForTier(int tier) {
        // Tier 1 costs 30 levels and tier 3 costs 50. Tiers below 1 cost 0.
        return tier < 1 ? 0 : 20 + 10 * tier;
    }

    /** @deprecated Ignores config overrides — prefer {@link #costLevelsFor(AbstractSpell, int)}. */
    @Deprecated
    public static int costLevelsForTier(int tier) {
        return defaultCostLevelsForTier(tier);
    }

    /** Resolves the cost using a configured level cost when one exists, otherwise the {@link #defaultCostLevelsForTier} model. No focus discount. */
    public static int costLevelsFor(AbstractSpell spell, int tier) {
        return costLevelsFor(spell, tier, null);
    }

    /** Resolves the cost using a configured level cost when one exists, otherwise the {@link #defaultCostLevelsForTier} model. Applies a focus discount if {@code player} wields a matching focus. */
    public static int costLevelsFor(AbstractSpell spell, int tier, Player player) {
        int base;
        if (spell == null) {
            base = defaultCostLevelsForTier(tier);
        } else {
            ResourceLocation spellId = spell.getSpellResource();
            SchoolType school = spell.getSchoolType();
            ResourceLocation schoolId = school != null ? school.getId() : null;
            // A configured cost wins over the default curve for this spell, school and tier.
            Integer configured = configuredLevels(spellId, schoolId, tier);
            base = configured != null ? configured : defaultCostLevelsForTier(tier);
        }
        // The base > 0 check keeps free tiers at 0 instead of raising them to the minimum of 1.
        if (player != null && holdsMatchingFocus(player, spell) && base > 0) {
            // The multiplier is the literal 0.75, the same as 1 - FOCUS_DISCOUNT. For example, 30
            // levels becomes ceil(22.5) = 23, and 1 level stays 1.
            return Math.max(1, (int) Math.ceil(base * 0.75f));
        }
        return base;
    }

    /** XP points required to spend {@link #costLevelsFor} worth of levels. */
    public static int xpCostFor(AbstractSpell spell, int tier) {
        return xpCostFor(spell, tier, null);
    }

    /** XP points required to spend {@link #costLevelsFor} worth of levels; applies the focus discount for {@code player}. */
    public static int xpCostFor(AbstractSpell spell, int tier, Player player) {
        return totalXpForLevel(costLevelsFor(spell, tier, player));
    }

    /** Whether the caster holds a focus in either hand whose school matches {@code spell}. */
    public static boolean holdsMatchingFocus(Player player, AbstractSpell spell) {
        if (player == null || spell == null) {
            return false;
        }
        SchoolType school = spell.getSchoolType();
        if (school == null) {
            return false;
        }
        return isFocusForSchool(player.getMainHandItem(), school)
                || isFocusForSchool(player.getOffhandItem(), school);
    }

    private static boolean isFocusForSchool(ItemStack stack, SchoolType school) {
        SchoolType focusSchool = ObsoleteSpellGear.findFocusSchool(stack);
        // Schools are compared by id.
        return focusSchool != null && focusSchool.getId().equals(school.getId());
    }

    /** @deprecated Use {@link #xpCostFor(AbstractSpell, int)} for config awareness and focus discount. */
    @Deprecated
    public static int xpCostForTier(int tier) {
        return totalXpForLevel(defaultCostLevelsForTier(tier));
    }

    /** Returns a configured override for this spell/school/tier, or {@code null} to use the fallback model. */
    private static Integer configuredLevels(ResourceLocation spellId, ResourceLocation schoolId, int tier) {
        // The client reads the cached copy of the config, and the server reads the config itself.
        return FMLEnvironment.dist.isClient()
                ? ClientModConfigCache.configuredCostLevels(spellId, schoolId, tier)
                : SpecsModConfig.configuredCostLevels(spellId, schoolId, tier);
    }

    /** XP points needed to advance from {@code level} to {@code level + 1} (vanilla formula). */
    public static int xpNeededForLevel(int level) {
        if (level >= 30) {
            // Level 0 needs 7 points, level 15 needs 37 and level 30 needs 112.
            return 112 + (level - 30) * 9;
        } else if (level >= 15) {
            return 37 + (level - 15) * 5;
        } else {
            return 7 + (level * 2);
        }
    }

    /** Total XP points required to reach {@code level} from zero. */
    public static int totalXpForLevel(int level) {
        if (level <= 0) {
            return 0;
        }
        int total = 0;
        // Reaching level 30 takes 315 + 1080 = 1395 points. The loop runs once per level.
        for (int i = 0; i < level; i++) {
            total += xpNeededForLevel(i);
        }
        return total;
    }

    public static int getPlayerTotalXp(Player player) {
        int total = totalXpForLevel(player.experienceLevel);
        // Partial progress is the fraction of the current level times that level's requirement,
        // rounded.
        total += Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
        return Math.max(0, total);
    }

    public static boolean canAfford(Player player, int xpCost) {
        // Creative players can always afford the cost.
        return player.getAbilities().instabuild || getPlayerTotalXp(player) >= xpCost;
    }

    /**
     * Attempts to spend {@code xpCost} from the player.
     *
     * @return the XP spent, 0 for a non-positive cost or an instabuild player, or -1 if the player can't afford it.
     */
    public static int trySpendXp(Player player, int xpCost) {
        if (xpCost <= 0) {
            return 0;
        }
        if (player.getAbilities().instabuild) {
            // Creative players pay nothing and get 0, the same result as a free unlock.
            return 0;
        }
        if (getPlayerTotalXp(player) < xpCost) {
            return -1;
        }
        // Negative experience takes levels away as needed.
        player.giveExperiencePoints(-xpCost);
        return xpCost;
    }

    /** XP refunded on respec for {@code xpInvested}, at the active refund percentage. */
    public static long refundAmount(long xpInvested) {
        return refundAmount(xpInvested, activeRespecPercent());
    }

    /** XP refunded for {@code xpInvested} at {@code percent}, clamped to 0-100. */
    public static long refundAmount(long xpInvested, int percent) {
        int pct = Math.max(0, Math.min(100, percent));
        // Integer division rounds down, so 1395 XP at 50% refunds 697.
        return Math.max(0L, xpInvested * pct / 100L);
    }

    /** Active refund percentage: the client config cache on the client, the server config otherwise. */
    public static int activeRespecPercent() {
        return FMLEnvironment.dist.isClient()
                ? ClientModConfigCache.respecRefundPercent()
                : SpecsModConfig.respecRefundPercent();
    }
}
