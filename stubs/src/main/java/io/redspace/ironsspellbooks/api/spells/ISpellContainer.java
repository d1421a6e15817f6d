// Stand-in for Iron's ISpellContainer: the spells an item holds, kept on the stack as a data component.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    static boolean isSpellContainer(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.has(IronsSpellbooks.SPELL_CONTAINER.get());
    }

    static ISpellContainer get(ItemStack stack) {
        return stack.get(IronsSpellbooks.SPELL_CONTAINER.get());
    }

    static ISpellContainer getOrCreate(ItemStack stack) {
        ISpellContainer c = get(stack);
        return c != null ? c : create(1, false, false);
    }

    static ISpellContainer create(int maxSpells, boolean spellWheel, boolean mustEquip) {
        return new SpellContainer(new SpellData[maxSpells], spellWheel, mustEquip, false);
    }

    static void set(ItemStack stack, ISpellContainer container) {
        stack.set(IronsSpellbooks.SPELL_CONTAINER.get(), (SpellContainer) container);
    }

    static ISpellContainer createScrollContainer(AbstractSpell spell, int level, ItemStack stack) {
        ISpellContainer c = new SpellContainer(new SpellData[]{new SpellData(spell, level)}, false, false, false);
        set(stack, c);
        return c;
    }

    SpellData getSpellAtIndex(int index);

    List<SpellSlot> getActiveSpells();

    int getActiveSpellCount();

    int getMaxSpellCount();

    boolean isEmpty();

    boolean isSpellWheel();

    boolean mustEquip();

    boolean isImproved();

    ISpellContainerMutable mutableCopy();
}
