/*
 * Builds a scroll stack carrying one spell at a given level, and resolves the scroll item from the
 * item registry by id on every call.
 */
package com.fenlatro.irons_spellbooks.util;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Builds Iron's scroll items holding a single spell. */
public final class ScrollFactory {
    private static final ResourceLocation SCROLL_ID =
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "scroll");

    private ScrollFactory() {
    }

    public static ItemStack createScroll(AbstractSpell spell, int level) {
        Item scrollItem = BuiltInRegistries.ITEM.get(SCROLL_ID);
        // A null spell or a level of 0 or below returns ItemStack.EMPTY instead of a scroll, so
        // callers must test isEmpty.
        if (scrollItem == null || spell == null || level < 1) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack(scrollItem);
        // Stores the spell and level on the new stack.
        ISpellContainer.createScrollContainer(spell, level, stack);
        return stack;
    }
}
