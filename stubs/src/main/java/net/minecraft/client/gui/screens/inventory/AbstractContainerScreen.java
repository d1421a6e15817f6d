// Stand-in for Minecraft's AbstractContainerScreen: a menu's panel with slots (NeoForge's slot hooks), labels, and slot clicks run on the client and server menus.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void tick() { containerTick(); }

    protected void containerTick() {}

    /** Background and widgets, then (offset to the panel) the slots, the hovered slot's highlight, labels and the carried stack. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft, this draws no empty-slot background icons, no drag-split previews and
        // no snap-back animation of a returned stack.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            if (slot.hasItem()) renderSlotContents(graphics, slot.getItem(), slot, null);
            if (isHovering(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
                if (slot.isHighlightable()) renderSlotHighlight(graphics, slot, mouseX, mouseY, partialTick);
            }
        }
        renderLabels(graphics, mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty()) {
            graphics.renderItem(carried, mouseX - leftPos - 8, mouseY - topPos - 8);
            graphics.renderItemDecorations(font, carried, mouseX - leftPos - 8, mouseY - topPos - 8);
        }
        graphics.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, Component.translatable("container.inventory"), inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderSlotContents(GuiGraphics graphics, ItemStack stack, Slot slot, @Nullable String countString) {
        graphics.renderItem(stack, slot.x, slot.y, slot.x + slot.y * imageWidth);
        graphics.renderItemDecorations(font, stack, slot.x, slot.y, countString);
    }

    protected void renderSlotHighlight(GuiGraphics graphics, Slot slot, int mouseX, int mouseY, float partialTick) {
        renderSlotHighlight(graphics, slot.x, slot.y, 0, getSlotColor(slot.index));
    }

    public static void renderSlotHighlight(GuiGraphics graphics, int x, int y, int blitOffset, int color) {
        // The blitOffset argument is ignored here, while NeoForge uses it as the depth of its
        // gradient fill.
        graphics.fill(x, y, x + 16, y + 16, color);
    }

    public int getSlotColor(int index) { return 0x80FFFFFF; }

    /** The hovered slot's item tooltip, when nothing is carried. */
    protected void renderTooltip(GuiGraphics graphics, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.renderTooltip(font, hoveredSlot.getItem(), x, y);
        }
    }

    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos, y = mouseY - topPos;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int mouseButton) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    /** Widgets first; else a click on a slot (shift: quick move), else outside the panel (slot -999). */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only single pickup and quick-move clicks exist here, while Minecraft also handles drag
        // splitting, double-click collecting and the creative middle-click clone.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = null;
        for (Slot s : menu.slots) if (s.isActive() && isHovering(s, mouseX, mouseY)) slot = s;
        int slotId = slot != null ? slot.index
                : hasClickedOutside(mouseX, mouseY, leftPos, topPos, button) ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : -1;
        if (slotId != -1) slotClicked(slot, slotId, button, slot != null && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    /** Runs the click on the client menu, then on the server player's open menu, which then syncs back. */
    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.index;
        LocalPlayer player = minecraft.player;
        // Minecraft routes this through the game mode, which sends a packet, but this stub calls
        // the linked server player's menu directly through sendContainerClick.
        menu.clicked(slotId, button, type, player);
        player.sendContainerClick(menu.containerId, slotId, button, type);
    }

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    /** Ends the client menu. Its carried stack is only a mirror of the server's, so it is dropped rather than handed back. */
    @Override
    public void removed() {
        if (minecraft.player == null) return;
        menu.setCarried(ItemStack.EMPTY);
        menu.removed(minecraft.player);
    }
}
