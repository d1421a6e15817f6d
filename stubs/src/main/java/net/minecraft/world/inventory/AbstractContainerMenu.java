// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack and the basic clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** A button of the menu's screen; true when the menu took it. */
    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract boolean stillValid(Player player);

    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; }

    /**
     * Minecraft compares each slot with its last sent copy and reports only the changes, while
     * here the synchronizer is simply handed the whole menu on each call.
     */
    public void broadcastChanges() { if (synchronizer != null) synchronizer.sync(this); }

    /** Hands a carried stack back to the player when the menu closes. */
    public void removed(Player player) {
        // Minecraft does this only for a server player and puts the stack back with
        // placeItemBackInInventory, while here it runs on either side and drops whatever add
        // leaves over.
        if (carried.isEmpty()) return;
        if (!player.getInventory().add(carried)) player.drop(carried, false);
        carried = ItemStack.EMPTY;
    }

    /**
     * Unlike Minecraft's, only four click types exist, and there is no drag-splitting (quick
     * craft), cloning, double-click collecting, or item click behaviour such as bundles.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        ItemStack held = getCarried();
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && !held.isEmpty()) {
                player.drop(button == 0 ? held : held.split(1), true);
                if (button == 0 || held.isEmpty()) setCarried(ItemStack.EMPTY);
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        Inventory inv = player.getInventory();
        switch (type) {
            case PICKUP -> pickup(slot, button, player);
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case THROW -> {
                if (held.isEmpty()) player.drop(slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player), true);
            }
            case SWAP -> {
                ItemStack other = inv.getItem(button);
                ItemStack inSlot = slot.getItem();
                if (other.isEmpty() && inSlot.isEmpty()) return;
                if (other.isEmpty()) {
                    if (!slot.mayPickup(player)) return;
                    inv.setItem(button, inSlot);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, inSlot);
                } else if (slot.mayPlace(other) && (inSlot.isEmpty() || slot.mayPickup(player))) {
                    int max = slot.getMaxStackSize(other);
                    if (other.getCount() > max) {
                        slot.setByPlayer(other.split(max));
                        if (!inSlot.isEmpty() && !inv.add(inSlot)) player.drop(inSlot, true);
                    } else {
                        inv.setItem(button, inSlot);
                        slot.setByPlayer(other);
                    }
                    if (!inSlot.isEmpty()) slot.onTake(player, inSlot);
                }
            }
            default -> {}
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        ItemStack held = getCarried();
        if (inSlot.isEmpty()) {
            if (!held.isEmpty()) setCarried(slot.safeInsert(held, button == 0 ? held.getCount() : 1));
        } else if (slot.mayPickup(player)) {
            if (held.isEmpty()) {
                int n = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                setCarried(slot.safeTake(n, Integer.MAX_VALUE, player));
            } else if (slot.mayPlace(held)) {
                if (ItemStack.isSameItemSameComponents(inSlot, held))
                    setCarried(slot.safeInsert(held, button == 0 ? held.getCount() : 1));
                else if (held.getCount() <= slot.getMaxStackSize(held)) {
                    slot.setByPlayer(held);
                    setCarried(inSlot);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, held)) {
                ItemStack taken = slot.safeTake(inSlot.getCount(), held.getMaxStackSize() - held.getCount(), player);
                held.grow(taken.getCount());
            }
        }
        slot.setChanged();
    }
}
