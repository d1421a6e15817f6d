package com.fenlatro.irons_spellbooks.util;

import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;

import net.minecraft.world.item.ItemStack;

/** Unlocks the spells packed in Iron's spellbooks, then empties the packed book. */
public final class SpellbookDiscover {
    private SpellbookDiscover() {
    }

    public static boolean hasPackedSpells(ItemStack stack) {
        if (!ObsoleteSpellGear.isSpellbook(stack) || !ISpellContainer.isSpellContainer(stack)) {
            return false;
        }
        // A container whose slots are all empty reports no packed spells.
        return ISpellContainer.get(stack).getActiveSpellCount() > 0;
    }

    /**
     * Records every active catalog spell as discovered, then clears the packed spells.
     * Returns how many new codex entries were added.
     */
    public static int extractSpellsToCodex(ItemStack stack, SpellUnlockData data) {
        if (!ObsoleteSpellGear.isSpellbook(stack) || !ISpellContainer.isSpellContainer(stack)) {
            return 0;
        }
        ISpellContainer container = ISpellContainer.get(stack);
        int discovered = 0;
        for (SpellSlot slot : container.getActiveSpells()) {
            AbstractSpell spell = slot.getSpell();
            // Unlisted spells are not recorded but are still cleared below. A spell is counted
            // only when setSpellUnlocked returns true.
            if (SpellCatalog.isListed(spell)
                    && data.setSpellUnlocked(spell.getSpellResource(), true)) {
                discovered++;
            }
        }
        // Clears even when nothing new was unlocked, so a second call on the same book returns 0.
        clearPackedSpells(stack, container);
        return discovered;
    }

    /** Replaces the stack's container with an empty one keeping size, wheel, equip and improved flags. */
    public static void clearPackedSpells(ItemStack stack, ISpellContainer existing) {
        // create takes no improved flag, so it is set on the mutable copy before freezing.
        ISpellContainerMutable empty = ISpellContainer.create(
                        existing.getMaxSpellCount(),
                        existing.isSpellWheel(),
                        existing.mustEquip())
                .mutableCopy();
        empty.setImproved(existing.isImproved());
        // The stack gets a new container; the passed-in container is left as it was.
        ISpellContainer.set(stack, empty.toImmutable());
    }
}
