/*
 * A square button showing one rarity's ink item, with a count badge, a hover tooltip and a
 * selection border. The owner pushes state in through setCount and setSelected; each call rebuilds
 * the tooltip. A click hands the widget to the onSelect callback only while count is positive.
 */
package com.fenlatro.irons_spellbooks.client;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class InkSlotWidget extends AbstractWidget {
    private final SpellRarity rarity;
    private final ItemStack displayStack;
    private final Consumer<InkSlotWidget> onSelect;

    /**
     * Clamped to zero or more; it drives the active flag, the tooltip, the dimming and the badge.
     */
    private int count;
    private boolean selected;

    public InkSlotWidget(int x, int y, int size, SpellRarity rarity, ItemStack displayStack, Consumer<InkSlotWidget> onSelect) {
        super(x, y, size, size, Component.empty());
        this.rarity = rarity;
        this.displayStack = displayStack;
        this.onSelect = onSelect;
    }

    public SpellRarity rarity() {
        return rarity;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        // An empty slot becomes inactive, and onClick also checks the count before selecting.
        this.active = this.count > 0;
        refreshTooltip();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        refreshTooltip();
    }

    public void refreshTooltip() {
        Component name = rarity.getDisplayName();
        Component tip;
        // Selection takes priority, so a selected slot shows the selected tooltip even when its
        // count is zero.
        if (selected) {
            tip = Component.translatable("tooltip.specs_irons_spellbooks.ink_selected", name, count);
        } else if (count <= 0) {
            tip = Component.translatable("tooltip.specs_irons_spellbooks.ink_empty", name);
        } else {
            tip = Component.translatable("tooltip.specs_irons_spellbooks.ink_select", name, count);
        }
        setTooltip(Tooltip.create(tip));
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (count > 0) {
            onSelect.accept(this);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Border priority is selected, then hovered or focused, then idle; it is drawn 1 px
        // outside the widget's bounds.
        int border = selected ? 0xFFE8C97A
                : isHoveredOrFocused() ? 0xFFB0A080
                : 0xFF5A4A38;
        graphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, border);
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF1A1510);

        if (!displayStack.isEmpty()) {
            // With no stock the item is drawn at 35% brightness; the color is reset right after so
            // later drawing is not tinted.
            float dim = count > 0 ? 1f : 0.35f;
            graphics.setColor(dim, dim, dim, 1f);
            graphics.renderItem(displayStack, getX(), getY());
            graphics.setColor(1f, 1f, 1f, 1f);
            if (count > 0) {
                graphics.renderItemDecorations(Minecraft.getInstance().font, displayStack, getX(), getY(), String.valueOf(count));
            }
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        // The message passed to super in the constructor is empty.
        narration.add(NarratedElementType.TITLE, getMessage());
    }
}
