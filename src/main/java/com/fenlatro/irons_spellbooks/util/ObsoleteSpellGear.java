/*
 * Classifies item stacks as scrolls, spellbooks or school focus items, and every check returns a
 * non-match for a null stack. Scroll detection delegates to ScrollUtils, spellbook detection tests
 * the item against ISpellbook, and focus detection walks the school registry until a school claims
 * the stack.
 */
package com.fenlatro.irons_spellbooks.util;

import com.these.spellactionbar.ScrollUtils;

import io.redspace.ironsspellbooks.api.item.ISpellbook;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import net.minecraft.world.item.ItemStack;

/**
 * Recognizes Iron's scrolls, spellbooks and school focus items.
 */
public final class ObsoleteSpellGear {
    private ObsoleteSpellGear() {
    }

    public static boolean isScroll(ItemStack stack) {
        return stack != null && ScrollUtils.isScroll(stack);
    }

    public static boolean isSpellbook(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof ISpellbook;
    }

    public static boolean isScrollOrSpellbook(ItemStack stack) {
        return isScroll(stack) || isSpellbook(stack);
    }

    /** True if any registered school treats the stack as its focus. */
    public static boolean isFocus(ItemStack stack) {
        return findFocusSchool(stack) != null;
    }

    public static SchoolType findFocusSchool(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        // Registry iteration order decides which school is returned when several schools accept
        // the same stack, because the first match wins.
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            if (school.isFocus(stack)) {
                return school;
            }
        }
        return null;
    }
}
