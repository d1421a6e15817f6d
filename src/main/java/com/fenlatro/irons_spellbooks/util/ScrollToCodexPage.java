package com.fenlatro.irons_spellbooks.util;

import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.world.item.ItemStack;

/** Migrates existing scrolls into codex "pages" for a spell. */
public final class ScrollToCodexPage {
    private ScrollToCodexPage() {
    }

    /**
     * Returns a codex page for the scroll's spell, preserving stack counts up to the page's max stack size.
     * Non-scrolls are returned unchanged; scrolls without a catalog spell become empty.
     */
    public static ItemStack replace(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !ObsoleteSpellGear.isScroll(stack)) {
            // Null becomes EMPTY so callers never get null back. Any other non-scroll stack is
            // returned as the same instance.
            return stack == null ? ItemStack.EMPTY : stack;
        }
        if (!ISpellContainer.isSpellContainer(stack)) {
            return ItemStack.EMPTY; // empty scroll has nothing to credit
        }
        // Only the first slot is read; any further spells on the scroll are not converted.
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        AbstractSpell spell = data.getSpell();
        if (spell == null || spell == SpellData.EMPTY.getSpell() || !SpellCatalog.isListed(spell)) {
            return ItemStack.EMPTY;
        }
        ItemStack page = CodexPageItem.createFor(spell);
        // The count is capped at the page's stack limit, so if that limit is 16, a stack of 40
        // scrolls yields 16 pages.
        page.setCount(Math.min(stack.getCount(), page.getMaxStackSize()));
        return page;
    }

    /**
     * True for codex pages that carry a spell id.
     */
    public static boolean isRecyclableCodexPage(ItemStack stack) {
        // The stack must not be null here, unlike the other checks in these classes.
        return !stack.isEmpty()
                && stack.getItem() instanceof CodexPageItem
                && CodexPageItem.getSpellId(stack) != null;
    }
}
