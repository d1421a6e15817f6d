package com.fenlatro.irons_spellbooks.unlock;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Per-rarity ink helpers. Ink item IDs are resolved lazily through {@link #inkItemId(SpellRarity)} and looked up in the
 * item registry, so this class has no static dependency on the ink item classes.
 */
public final class InkUnlockHelper {
    private InkUnlockHelper() {}

    /** Rarities in ascending order. */
    public static SpellRarity[] orderedRarities() {
        // A new array is built on each call, so callers can't reorder the shared sequence. The
        // index order is what countAllInk, reconcileToCounts and inventorySignature depend on.
        return new SpellRarity[]{
                SpellRarity.COMMON, SpellRarity.UNCOMMON, SpellRarity.RARE, SpellRarity.EPIC, SpellRarity.LEGENDARY
        };
    }

    public static SpellRarity parseRarity(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        try {
            // Input is trimmed and matched case-insensitively, so " rare " parses to RARE. Unknown
            // names give null instead of throwing.
            return SpellRarity.valueOf(id.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String rarityId(SpellRarity rarity) {
        // A null rarity gives "" rather than null.
        return rarity == null ? "" : rarity.name().toLowerCase(Locale.ROOT);
    }

    /** irons_spellbooks ink item for a rarity. */
    public static ResourceLocation inkItemId(SpellRarity rarity) {
        if (rarity == null) {
            return null;
        }
        // There is no default branch, so a new SpellRarity constant makes this switch fail to
        // compile until a case is added.
        String path = switch (rarity) {
            case COMMON -> "common_ink";
            case UNCOMMON -> "uncommon_ink";
            case RARE -> "rare_ink";
            case EPIC -> "epic_ink";
            case LEGENDARY -> "legendary_ink";
        };
        return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path);
    }

    public static Item inkItem(SpellRarity rarity) {
        ResourceLocation id = inkItemId(rarity);
        return id == null ? null : BuiltInRegistries.ITEM.get(id);
    }

    /** Rarity of an ink stack, or {@code null} if it isn't one of the five ink items. */
    public static SpellRarity rarityOfInk(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        Item item = stack.getItem();
        // Every call does five registry lookups.
        for (SpellRarity rarity : orderedRarities()) {
            Item ink = inkItem(rarity);
            if (ink != null && item == ink) {
                return rarity;
            }
        }
        return null;
    }

    public static ItemStack inkStack(SpellRarity rarity) {
        Item item = inkItem(rarity);
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }

    /** Rarity of the spell at {@code tier}, or {@code null} for a null spell or a tier below 1. */
    public static SpellRarity rarityForTier(AbstractSpell spell, int tier) {
        if (spell == null || tier < 1) {
            return null;
        }
        return spell.getRarity(tier);
    }

    public static boolean isEligible(AbstractSpell spell, int nextTier, SpellRarity inkRarity) {
        if (spell == null || inkRarity == null || nextTier < 1) {
            return false;
        }
        SpellRarity needed = rarityForTier(spell, nextTier);
        // Only an exact match counts; ink of a higher rarity does not qualify for a lower tier.
        return needed != null && needed == inkRarity;
    }

    /** Total count of the given ink item rarity in the player's inventory. */
    public static int countInk(Player player, SpellRarity rarity) {
        if (player == null || rarity == null) {
            return 0;
        }
        Item ink = inkItem(rarity);
        if (ink == null) {
            return 0;
        }
        int total = 0;
        // Every slot the inventory exposes is counted, not just the hotbar and main grid.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ink)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    public static boolean hasInk(Player player, SpellRarity rarity) {
        return countInk(player, rarity) > 0;
    }

    /**
     * Consumes exactly one ink item of the given rarity from the player's inventory.
     *
     * @return true if an ink was consumed. Always true (and consumes nothing) in instabuild/creative.
     */
    public static boolean consumeOneInk(Player player, SpellRarity rarity) {
        if (player == null || rarity == null) {
            return false;
        }
        // Creative players keep their ink, but the call still reports success.
        if (player.getAbilities().instabuild) {
            return true;
        }
        Item ink = inkItem(rarity);
        if (ink == null) {
            return false;
        }
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ink)) {
                // One item is taken from the first matching slot in slot order.
                player.getInventory().removeItem(i, 1);
                return true;
            }
        }
        return false;
    }

    /** Signature combining the player's ink counts of every rarity. */
    public static long inventorySignature(Player player) {
        if (player == null) {
            return 0L;
        }
        long sig = 0L;
        for (SpellRarity rarity : orderedRarities()) {
            // Each count acts as a base-131 digit. Counts 1,0,0,0,2 give 1·131⁴ + 2 = 294499923.
            // The value is unique only while every count stays under 131.
            sig = sig * 131L + countInk(player, rarity);
        }
        return sig;
    }

    /** Snapshot of how many ink items the player currently carries, ordered like {@link #orderedRarities()}. */
    public static int[] countAllInk(Player player) {
        SpellRarity[] rarities = orderedRarities();
        int[] counts = new int[rarities.length];
        for (int i = 0; i < rarities.length; i++) {
            // A null player gives all zeros.
            counts[i] = countInk(player, rarities[i]);
        }
        return counts;
    }

    /**
     * Removes ink items so each rarity's total drops to at most {@code maxCounts[i]} (ordered like {@link #orderedRarities()}).
     * Never adds ink; rarities beyond the array's length are reduced to zero.
     */
    public static void reconcileToCounts(Player player, int[] maxCounts) {
        if (player == null || maxCounts == null) {
            return;
        }
        SpellRarity[] rarities = orderedRarities();
        for (int i = 0; i < rarities.length; i++) {
            // Negative targets count as 0, and rarities past the end of the array are emptied
            // entirely.
            int target = i < maxCounts.length ? Math.max(0, maxCounts[i]) : 0;
            reconcileToCount(player, rarities[i], target);
        }
    }

    /** Removes ink of one rarity until the player is left with at most {@code maxCount}. */
    public static void reconcileToCount(Player player, SpellRarity rarity, int maxCount) {
        // A null player or rarity counts 0 ink. With the target clamped to 0, the excess is then
        // at most 0, so nothing happens.
        int excess = countInk(player, rarity) - Math.max(0, maxCount);
        if (excess <= 0) {
            return;
        }
        Item ink = inkItem(rarity);
        if (ink == null) {
            return;
        }
        // The earliest slots are trimmed first. For example, with 5 in one slot, 3 in a later one
        // and a max of 4, the excess is 4 and the first slot drops to 1.
        for (int i = 0; i < player.getInventory().getContainerSize() && excess > 0; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(ink)) {
                int take = Math.min(excess, stack.getCount());
                player.getInventory().removeItem(i, take);
                excess -= take;
            }
        }
    }
}
