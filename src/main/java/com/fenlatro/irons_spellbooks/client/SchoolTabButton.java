/*
 * Renders a square tab for one spell school, or for all spells when the school is null. The icon
 * is the school's focus item, or failing that its fallback texture, or nothing. The selected tab
 * is made inactive so it cannot be pressed again and draws with a light border. An optional clip
 * rectangle, set and cleared by the owner, limits drawing, for example when the tabs sit in a
 * scrolled region.
 */
package com.fenlatro.irons_spellbooks.client;

import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;

import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/** Single column tab: school focus item, fallback school icon, or all-spells placeholder. */
public class SchoolTabButton extends AbstractButton {
    private static final int BG = 0xFF2A2A2A;
    private static final int BG_HOVER = 0xFF3A3A3A;
    private static final int BG_SELECTED = 0xFF555555;
    private static final int BORDER = 0xFF101010;
    private static final int BORDER_SELECTED = 0xFFE0E0E0;

    private final SchoolType school;
    private final boolean selected;
    private final Consumer<SchoolTabButton> onPress;
    private final ItemStack focusStack;
    private final ResourceLocation fallbackIcon;

    /**
     * Integer.MIN_VALUE in clipLeft means no clip rectangle is set; clearClipRect resets only this
     * field, and renderWidget reads only this field to decide.
     */
    private int clipLeft = Integer.MIN_VALUE;
    private int clipTop;
    private int clipRight;
    private int clipBottom;

    public SchoolTabButton(int x, int y, int size, SchoolType school, boolean selected,
                           Consumer<SchoolTabButton> onPress) {
        // Tab icon and fallback texture for a school come from SpellCatalog, and its tooltip is
        // the school's display name.
        this(x, y, size, school, SpellCatalog.focusItemStack(school), SpellCatalog.fallbackSchoolIcon(school),
                school.getDisplayName(), selected, onPress);
    }

    public static SchoolTabButton allSpells(int x, int y, int size, boolean selected, Consumer<SchoolTabButton> onPress) {
        // All-spells tab: school is null, the icon is an enchanted book, and there is no fallback
        // texture.
        return new SchoolTabButton(x, y, size, null, new ItemStack(Items.ENCHANTED_BOOK), null,
                Component.translatable("tab.specs_irons_spellbooks.all_spells"), selected, onPress);
    }

    private SchoolTabButton(int x, int y, int size, @Nullable SchoolType school, ItemStack focusStack,
                            @Nullable ResourceLocation fallbackIcon, Component tooltip, boolean selected,
                            Consumer<SchoolTabButton> onPress) {
        super(x, y, size, size, CommonComponents.EMPTY);
        this.school = school;
        this.selected = selected;
        this.onPress = onPress;
        this.focusStack = focusStack;
        this.fallbackIcon = fallbackIcon;
        // The selected tab is inactive, so clicking it does nothing.
        this.active = !selected;
        this.setTooltip(Tooltip.create(tooltip));
    }

    @Nullable
    public SchoolType getSchool() {
        return school;
    }

    @Override
    public void onPress() {
        onPress.accept(this);
    }

    public void setClipRect(int left, int top, int right, int bottom) {
        clipLeft = left;
        clipTop = top;
        clipRight = right;
        clipBottom = bottom;
    }

    public void clearClipRect() {
        clipLeft = Integer.MIN_VALUE;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean clip = clipLeft != Integer.MIN_VALUE;
        if (clip) {
            CodexGuiFit.scissor(graphics, clipLeft, clipTop, clipRight, clipBottom);
        }
        // The finally block ends the scissor even if drawing throws, so later widgets are not left
        // clipped.
        try {
            int bg = selected ? BG_SELECTED : (isHoveredOrFocused() ? BG_HOVER : BG);
            int border = selected ? BORDER_SELECTED : BORDER;
            // Fills the border color over the whole tab, then the background 1 px inside, leaving
            // a 1 px outline.
            graphics.fill(getX(), getY(), getX() + width, getY() + height, border);
            graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, bg);

            // Centers a 16 px icon; a tab of size 20 gives an offset of 2.
            int iconX = getX() + (width - 16) / 2;
            int iconY = getY() + (height - 16) / 2;
            // An item stack is preferred; the fallback texture is drawn only when the stack is
            // empty.
            if (!focusStack.isEmpty()) {
                graphics.renderItem(focusStack, iconX, iconY);
            } else if (fallbackIcon != null) {
                graphics.blit(fallbackIcon, iconX, iconY, 0f, 0f, 16, 16, 16, 16);
            }
        } finally {
            if (clip) {
                graphics.disableScissor();
            }
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        defaultButtonNarrationText(narration);
    }
}
