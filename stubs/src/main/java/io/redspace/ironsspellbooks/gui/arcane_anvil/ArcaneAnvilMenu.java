// Stand-in for Iron's ArcaneAnvilMenu: two input slots and a result slot; taking the result uses one of each input.
package io.redspace.ironsspellbooks.gui.arcane_anvil;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ArcaneAnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer container = new SimpleContainer(3);

    public ArcaneAnvilMenu(int containerId, Inventory inventory) {
        super(IronsSpellbooks.ARCANE_ANVIL_MENU.get(), containerId);
        addSlot(new Slot(container, 0, 27, 47));
        addSlot(new Slot(container, 1, 76, 47));
        addSlot(new Slot(container, 2, 134, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }

            @Override
            public void onTake(Player player, ItemStack stack) {
                container.removeItem(0, 1);
                container.removeItem(1, 1);
                super.onTake(player, stack);
            }
        });
    }

    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    /**
     * Always valid here, whereas Iron's menu stops being valid once the player moves away from the
     * anvil.
     */
    @Override public boolean stillValid(Player player) { return true; }
}
