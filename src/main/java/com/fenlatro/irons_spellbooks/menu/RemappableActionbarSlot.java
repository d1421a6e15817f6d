/*
 * Shows one actionbar position of a shared item handler in a container menu, and its handler index
 * can change after construction so a fixed set of slots can scroll over a longer actionbar. A
 * negative index marks the slot unmapped: it then reads as empty and refuses placing, pickup and
 * writes. Only empty stacks or scrolls may be placed, one per slot. Indices that
 * SpellbookSlotCounts reports as locked read as empty and reject placing and pickup.
 */
package com.fenlatro.irons_spellbooks.menu;

import com.these.spellactionbar.ScrollUtils;
import com.these.spellactionbar.SpellbookSlotCounts;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class RemappableActionbarSlot extends SlotItemHandler {
    private final ItemStackHandler handler;
    private final Player owner;
    private int mappedIndex;

    public RemappableActionbarSlot(ItemStackHandler handler, int mappedIndex, int x, int y, Player owner) {
        // The base slot gets a non-negative index because -1 means unmapped; most overrides below
        // read mappedIndex instead.
        super(handler, Math.max(0, mappedIndex), x, y);
        this.handler = handler;
        this.owner = owner;
        this.mappedIndex = mappedIndex;
    }

    /**
     * Only changes which handler index this slot reads and writes, and -1 unmaps it; no stacks are
     * moved.
     */
    public void remap(int newIndex) {
        this.mappedIndex = newIndex;
    }

    public int mappedIndex() {
        return mappedIndex;
    }

    public boolean isMapped() {
        return mappedIndex >= 0;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        if (!isMapped() || isSlotLocked()) {
            return false;
        }
        return stack.isEmpty() || ScrollUtils.isScroll(stack);
    }

    @Override
    public boolean mayPickup(Player pickingPlayer) {
        if (!isMapped() || SpellbookSlotCounts.isLocked(pickingPlayer, mappedIndex)) {
            return false;
        }
        // A simulated extraction of one item, so pickup is allowed only if the handler would give
        // something up, and the handler is left unchanged.
        return !handler.extractItem(mappedIndex, 1, true).isEmpty();
    }

    @Override
    public ItemStack getItem() {
        if (!isMapped() || isSlotLocked()) {
            return ItemStack.EMPTY;
        }
        return handler.getStackInSlot(mappedIndex);
    }

    @Override
    public void set(ItemStack stack) {
        if (!isMapped()) {
            return;
        }
        handler.setStackInSlot(mappedIndex, stack);
        setChanged();
    }

    @Override
    public void setByPlayer(ItemStack newStack, ItemStack oldStack) {
        if (!isMapped()) {
            return;
        }
        set(newStack);
    }

    @Override
    public ItemStack remove(int amount) {
        if (!isMapped()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = handler.getStackInSlot(mappedIndex);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // split takes up to amount off the held stack; with a count of 1 and an amount of 1 the
        // stack becomes empty, so the slot is cleared.
        ItemStack split = stack.split(amount);
        if (stack.isEmpty()) {
            handler.setStackInSlot(mappedIndex, ItemStack.EMPTY);
        } else {
            handler.setStackInSlot(mappedIndex, stack);
        }
        setChanged();
        return split;
    }

    @Override
    public boolean hasItem() {
        return isMapped() && !getItem().isEmpty();
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return 1;
    }

    @Override
    public boolean isHighlightable() {
        return isMapped() && !isSlotLocked();
    }

    @Override
    public boolean allowModification(Player modifyingPlayer) {
        return isMapped() && !SpellbookSlotCounts.isLocked(modifyingPlayer, mappedIndex) && super.allowModification(modifyingPlayer);
    }

    private boolean isSlotLocked() {
        // With no owner, the slot is never treated as locked.
        return owner != null && SpellbookSlotCounts.isLocked(owner, mappedIndex);
    }
}
