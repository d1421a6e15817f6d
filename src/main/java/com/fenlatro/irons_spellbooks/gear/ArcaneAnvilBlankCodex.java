package com.fenlatro.irons_spellbooks.gear;

import com.fenlatro.irons_spellbooks.item.BlankCodexPageItem;
import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Polls an open Iron's Spellbooks Arcane Anvil menu on every
 * server-side {@link PlayerTickEvent.Post} and offers a
 * {@link com.fenlatro.irons_spellbooks.item.BlankCodexPageItem} of the
 * ink's rarity as the result when paper is combined with ink.
 *
 * <p>{@code ArcaneAnvilMenu} is matched by fully-qualified class name
 * rather than a direct class literal/instanceof.
 */
@EventBusSubscriber(modid = "specs_irons_spellbooks")
public final class ArcaneAnvilBlankCodex {
    private ArcaneAnvilBlankCodex() {}

    /**
     * An exact class-name match, so subclasses of the menu are not matched.
     */
    private static final String ARCANE_ANVIL_MENU =
            "io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu";

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AbstractContainerMenu menu = player.containerMenu;
        // Slots 0-2 are read below, so menus with fewer slots are skipped.
        if (!ARCANE_ANVIL_MENU.equals(menu.getClass().getName()) || menu.slots.size() < 3) return;

        ItemStack left = menu.getSlot(0).getItem();
        ItemStack right = menu.getSlot(1).getItem();
        ItemStack desired = resultFor(left, right);

        ItemStack currentResult = menu.getSlot(2).getItem();
        if (desired.isEmpty()) {
            // Ingredients no longer form a paper+ink pair: only ever
            // clear a blank codex result, never any other output.
            if (isBlankCodexResult(currentResult)) {
                menu.getSlot(2).set(ItemStack.EMPTY);
            }
        } else if ((currentResult.isEmpty() || isBlankCodexResult(currentResult))
                && !ItemStack.isSameItemSameComponents(currentResult, desired)) {
            // The slot gets its own copy, not the desired stack itself.
            menu.getSlot(2).set(desired.copy());
        }
    }

    /**
     * Blank codex page for a paper + ink pair in either slot order,
     * using the ink's rarity from {@code InkUnlockHelper.rarityOfInk};
     * {@code ItemStack.EMPTY} for any other ingredient pair.
     */
    static ItemStack resultFor(ItemStack left, ItemStack right) {
        SpellRarity rarity = null;
        // Left paper is checked first. With paper in both slots, the result depends on rarityOfInk
        // for paper, and the right-slot branch is never tried.
        if (left.is(Items.PAPER)) {
            rarity = InkUnlockHelper.rarityOfInk(right);
        } else if (right.is(Items.PAPER)) {
            rarity = InkUnlockHelper.rarityOfInk(left);
        }
        // A null rarity means the other item is not an ink, so no result is offered.
        if (rarity == null) return ItemStack.EMPTY;
        return BlankCodexPageItem.createFor(rarity);
    }

    private static boolean isBlankCodexResult(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof BlankCodexPageItem;
    }
}
