// Stand-in for the actionbar mod's player data: two bars of 15 slots, the active bar and the locked band.
package com.these.spellactionbar;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class SpellActionbarData {
    public static final int BARS = 2, SLOTS = 15;
    private final ItemStack[][] slots = new ItemStack[BARS][SLOTS];
    private int activeBar, lockedCount;

    public SpellActionbarData() { for (ItemStack[] bar : slots) Arrays.fill(bar, ItemStack.EMPTY); }

    public ItemStack getSlot(int bar, int index) { return slots[bar][index]; }

    public void setSlot(int bar, int index, ItemStack stack) { slots[bar][index] = stack; }

    public ItemStack getActiveSlot(int index) { return getSlot(activeBar, index); }

    public void setActiveSlot(int index, ItemStack stack) { setSlot(activeBar, index, stack); }

    public int getActiveBar() { return activeBar; }

    /** How many slots at the start of the bar are locked. */
    public int getLockedCount() { return lockedCount; }

    public void setLockedCount(int count) { lockedCount = Math.max(0, Math.min(SLOTS, count)); }

    /** Both bars, bar 0 first. */
    public List<ItemStack> allSlots() { return Arrays.stream(slots).flatMap(Arrays::stream).toList(); }

    public void load(List<ItemStack> all, int activeBar, int lockedCount) {
        for (int i = 0; i < BARS * SLOTS; i++) slots[i / SLOTS][i % SLOTS] = all.get(i);
        this.activeBar = activeBar;
        this.lockedCount = lockedCount;
    }
}
