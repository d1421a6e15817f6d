// Stand-in for the actionbar mod's ScrollUtils: tells the spellbook mod's scrolls.
package com.these.spellactionbar;

import io.redspace.ironsspellbooks.item.Scroll;
import net.minecraft.world.item.ItemStack;

public final class ScrollUtils {
    private ScrollUtils() {}

    public static boolean isScroll(ItemStack stack) { return stack != null && stack.getItem() instanceof Scroll; }
}
