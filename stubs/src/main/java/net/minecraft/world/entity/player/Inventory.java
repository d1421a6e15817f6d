// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armor slots and the offhand (40).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.stream.IntStream;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    public int selected;
    private final ItemStack[] stacks = new ItemStack[41];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return stacks.length; }

    @Override
    public ItemStack getItem(int slot) { return slot >= 0 && slot < stacks.length ? stacks[slot] : ItemStack.EMPTY; }

    @Override
    public void setItem(int slot, ItemStack stack) { stacks[slot] = stack; }

    public ItemStack getSelected() { return stacks[selected]; }

    /** Merges into matching stacks (selected, offhand, then main), then fills empty main slots; true when all of it went in. */
    public boolean add(ItemStack stack) {
        // Unlike Minecraft's add, a creative player's leftover is not discarded with a true
        // result, so a full inventory gives false even in creative mode.
        if (stack.isEmpty()) return false;
        int[] order = IntStream.concat(IntStream.of(selected, SLOT_OFFHAND), IntStream.range(0, INVENTORY_SIZE)).toArray();
        for (int i : order) {
            ItemStack s = stacks[i];
            if (stack.isEmpty()) break;
            if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, stack)) continue;
            int n = Math.min(stack.getCount(), Math.min(s.getMaxStackSize(), getMaxStackSize()) - s.getCount());
            if (n > 0) {
                s.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++)
            if (stacks[i].isEmpty()) stacks[i] = stack.split(stack.getMaxStackSize());
        return stack.isEmpty();
    }
}
