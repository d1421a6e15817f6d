/*
 * Helpers that recognise an imbued weapon: a non-empty spell container that is not a scroll or
 * spellbook and has at least one active spell. They find such a weapon in the main hand, or else
 * the off hand, read its spell at index 0, and name the holding hand as an equipment slot string.
 */
package com.fenlatro.irons_spellbooks.cast;

import com.fenlatro.irons_spellbooks.util.ObsoleteSpellGear;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ImbuedWeaponSpells {

    private ImbuedWeaponSpells() {
    }

    public static boolean isImbuedWeapon(ItemStack stack) {
        // Scrolls and spellbooks are excluded before the container check.
        if (stack.isEmpty() || ObsoleteSpellGear.isScrollOrSpellbook(stack)) {
            return false;
        }
        if (!ISpellContainer.isSpellContainer(stack)) {
            return false;
        }
        ISpellContainer container = ISpellContainer.get(stack);
        return container != null && !container.isEmpty() && container.getActiveSpellCount() > 0;
    }

    public static ItemStack findImbuedWeapon(Player player) {
        ItemStack main = player.getMainHandItem();
        if (isImbuedWeapon(main)) {
            return main;
        }
        ItemStack off = player.getOffhandItem();
        if (isImbuedWeapon(off)) {
            return off;
        }
        return ItemStack.EMPTY;
    }

    public static SpellData getSpellData(ItemStack weapon) {
        if (!isImbuedWeapon(weapon)) {
            return null;
        }
        // Only index 0 is read, so any further spells on the weapon are ignored. get() was already
        // checked non-null inside isImbuedWeapon.
        SpellData data = ISpellContainer.get(weapon).getSpellAtIndex(0);
        AbstractSpell spell = data.getSpell();
        // A slot holding the empty placeholder spell counts as no spell.
        if (spell == null || spell == SpellData.EMPTY.getSpell()) {
            return null;
        }
        return data;
    }

    public static String equipmentSlotId(Player player, ItemStack weapon) {
        // The comparison is by reference, so it gives the off hand only when this exact stack
        // object is there; any other stack maps to the main hand.
        return weapon == player.getOffhandItem()
                ? EquipmentSlot.OFFHAND.getName()
                : EquipmentSlot.MAINHAND.getName();
    }
}
