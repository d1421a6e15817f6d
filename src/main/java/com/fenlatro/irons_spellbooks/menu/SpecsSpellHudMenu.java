package com.fenlatro.irons_spellbooks.menu;

import com.these.spellactionbar.ActionbarScrollSpill;
import com.these.spellactionbar.ScrollUtils;
import com.these.spellactionbar.SpellbookSlotCounts;
import com.these.spellactionbar.menu.ActionbarSlotHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Menu for the spell HUD. Only the actionbar slots are bound to the container.
 *
 * When the actionbar does not fit the panel, only a window of slots is bound, and
 * the menu maps those local slots onto absolute actionbar indices by the scroll offset.
 */
public class SpecsSpellHudMenu extends AbstractContainerMenu {
    private final ItemStackHandler actionbarHandler;
    private final int visibleCount;
    /** How many actionbar slots are bound to the container. */
    private final int slotWindow;
    private String layoutSignature;
    /** First absolute actionbar slot index shown in the local window. */
    private int actionbarScrollOffset;

    public SpecsSpellHudMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.SPELL_HUD.get(), containerId);

        this.visibleCount = SpellbookSlotCounts.visibleCount(playerInventory.player);
        this.actionbarHandler = ActionbarSlotHelper.createHandler(playerInventory.player, 0);
        this.layoutSignature = playerInventory.player instanceof ServerPlayer sp
                ? ActionbarScrollSpill.layoutSignature(sp) : "";
        // With overflow, only the 11-slot window is bound and its slots are remapped by scroll
        // offset. Otherwise every visible slot is bound one to one.
        this.slotWindow = actionbarOverflows() ? SpecsSpellHudLayout.actionbarWindowSlots() : visibleCount;
        for (int local = 0; local < slotWindow; local++) {
            int x = actionbarOverflows()
                    ? SpecsSpellHudLayout.actionbarWindowSlotX(local)
                    : SpecsSpellHudLayout.actionbarSlotX(visibleCount, local);
            // These are the only slots added, so slot ids 0 to slotWindow-1 are exactly the
            // actionbar slots.
            this.addSlot(new RemappableActionbarSlot(
                    this.actionbarHandler,
                    local,
                    x,
                    SpecsSpellHudLayout.ACTIONBAR_SLOT_Y,
                    playerInventory.player
            ));
        }
        // Clamps the offset and sets each slot's mapping once all slots exist.
        applyActionbarScroll(0);
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    /** How many actionbar slots are bound to the container. */
    public int getSlotWindow() {
        return slotWindow;
    }

    public int getActionbarScrollOffset() {
        return actionbarScrollOffset;
    }

    /** True when the full actionbar does not fit; a scroll box should be shown. */
    public boolean actionbarOverflows() {
        return SpecsSpellHudLayout.actionbarOverflows(visibleCount);
    }

    public int maxActionbarScroll() {
        if (!actionbarOverflows()) {
            return 0;
        }
        // For example, 15 visible slots and an 11-slot window allow offsets 0 to 4.
        return Math.max(0, visibleCount - SpecsSpellHudLayout.actionbarWindowSlots());
    }

    public void setActionbarScrollOffset(int offset) {
        applyActionbarScroll(offset);
    }

    /** The screen sends its new scroll offset as the button id, so the server's slots map like the client's. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        setActionbarScrollOffset(id);
        return true;
    }

    public void applyActionbarScroll(int offset) {
        int max = maxActionbarScroll();
        // Any requested offset is clamped into [0, max] before remapping.
        actionbarScrollOffset = Math.max(0, Math.min(offset, max));
        for (int local = 0; local < slotWindow; local++) {
            Slot slot = this.slots.get(local);
            if (slot instanceof RemappableActionbarSlot remappable) {
                // Local slot i shows absolute index offset + i. Indices past the visible count are
                // unmapped.
                int mapped = actionbarOverflows() ? actionbarScrollOffset + local : local;
                if (mapped >= visibleCount) {
                    remappable.remap(-1);
                } else {
                    remappable.remap(mapped);
                }
            }
        }
    }

    /**
     * Replaces the menu's copy of the actionbar stacks with fresh ones loaded
     * for the player.
     */
    public void reloadFromAttachment(Player player) {
        ItemStackHandler fresh = ActionbarSlotHelper.createHandler(player, 0);
        // The stacks are copied into the existing handler because the bound slots keep a reference
        // to it. At most 15 entries are copied, capped by the handler size.
        for (int i = 0; i < 15; i++) {
            if (i < this.actionbarHandler.getSlots()) {
                this.actionbarHandler.setStackInSlot(i, fresh.getStackInSlot(i));
            }
        }
    }

    /**
     * Removes items stored in actionbar slots the player may no longer use (beyond the
     * visible count, or below the locked count). Returns true if anything was voided.
     */
    public boolean voidInaccessibleSlots(int visible, int locked) {
        boolean changed = false;
        for (int i = 0; i < this.actionbarHandler.getSlots(); i++) {
            // For example, visible 10 and locked 2 clear indices 0, 1 and 10 onward.
            if (i >= visible || i < locked) {
                if (!this.actionbarHandler.getStackInSlot(i).isEmpty()) {
                    this.actionbarHandler.setStackInSlot(i, ItemStack.EMPTY);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Compares the current layout to the one this menu was built with and returns:
     * <ul>
     *   <li>{@code true}  — the visible slot count changed; the open screen must close.</li>
     *   <li>{@code false} — the menu was kept; on the server its stacks are reloaded
     *       when the layout signature changed.</li>
     * </ul>
     */
    public boolean syncLayoutOrClose(Player player) {
        if (player instanceof ServerPlayer sp) {
            String signature = ActionbarScrollSpill.layoutSignature(sp);
            // The visible count is checked first, so the signature is only updated when the menu
            // survives.
            if (SpellbookSlotCounts.visibleCount(player) != visibleCount) {
                return true;
            }
            if (!signature.equals(layoutSignature)) {
                layoutSignature = signature;
                this.reloadFromAttachment(player);
            }
            return false;
        }
        // The client has no signature, so only the count decides.
        return SpellbookSlotCounts.visibleCount(player) != visibleCount;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // SLOT_CLICKED_OUTSIDE is a click outside the window. A carried scroll is deleted there instead of
        // dropped: button 0 removes the whole stack, any other button removes one.
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && slotId == SLOT_CLICKED_OUTSIDE) {
            ItemStack carried = this.getCarried();
            if (ScrollUtils.isScroll(carried)) {
                if (button == 0) {
                    this.setCarried(ItemStack.EMPTY);
                } else {
                    carried.shrink(1);
                    if (carried.isEmpty()) {
                        this.setCarried(ItemStack.EMPTY);
                    }
                }
                return;
            }
        }

        // While a scroll is carried, clicks on slots other than actionbar slots are ignored.
        if (ScrollUtils.isScroll(this.getCarried()) && slotId != SLOT_CLICKED_OUTSIDE && !isActionbarSlot(slotId)) {
            return;
        }

        if (clickType == ClickType.THROW && slotId >= 0 && slotId < this.slotWindow) {
            Slot slot = this.slots.get(slotId);
            if (slot != null && ScrollUtils.isScroll(slot.getItem())) {
                // Button 0 takes one, any other button takes the whole stack. The taken scroll is
                // discarded, not dropped into the world.
                int amount = button == 0 ? 1 : slot.getItem().getCount();
                slot.safeTake(amount, Integer.MAX_VALUE, player);
                ActionbarSlotHelper.persistAndSync(player, this.actionbarHandler);
                return;
            }
        }

        if (clickType == ClickType.SWAP && slotId >= 0 && slotId < this.slotWindow) {
            Slot slot = this.slots.get(slotId);
            if (slot != null && ScrollUtils.isScroll(slot.getItem())) {
                ItemStack hotbarStack = player.getInventory().getItem(button);
                // A number-key swap only clears the slot when that hotbar slot is empty. The
                // scroll is never moved to the hotbar.
                if (hotbarStack.isEmpty()) {
                    slot.set(ItemStack.EMPTY);
                }
                ActionbarSlotHelper.persistAndSync(player, this.actionbarHandler);
                return;
            }
        }

        super.clicked(slotId, button, clickType, player);
        // Every click that reaches vanilla handling is persisted afterwards, even when nothing
        // changed.
        ActionbarSlotHelper.persistAndSync(player, this.actionbarHandler);
    }

    private boolean isActionbarSlot(int slotId) {
        return slotId >= 0 && slotId < this.slotWindow;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        // Shift-click clears the actionbar entry instead of moving it. Returning EMPTY ends the
        // vanilla quick-move loop.
        if (slot != null && slot.hasItem() && index < this.slotWindow) {
            slot.set(ItemStack.EMPTY);
            ActionbarSlotHelper.persistAndSync(player, this.actionbarHandler);
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void removed(Player player) {
        // The carried scroll is cleared before super.removed, so the base menu has nothing to hand
        // back to the player.
        if (player instanceof ServerPlayer && ScrollUtils.isScroll(this.getCarried())) {
            this.setCarried(ItemStack.EMPTY);
        }
        super.removed(player);
        // Persisted after closing so the last slot state is saved.
        ActionbarSlotHelper.persistAndSync(player, this.actionbarHandler);
    }
}
