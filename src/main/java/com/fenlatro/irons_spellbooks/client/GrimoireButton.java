/*
 * Provides a clickable button whose size comes from its Style and which draws one region of a
 * 128x64 texture sheet. The row is chosen from the button state, and the label is drawn centered
 * in a matching color. Pressing passes the button itself to the supplied consumer.
 */
package com.fenlatro.irons_spellbooks.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Small grimoire-styled button drawn from the {@code codex_widgets.png} sheet (128x64).
 */
public class GrimoireButton extends AbstractButton {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "specs_irons_spellbooks", "textures/gui/codex_widgets.png");
    private static final int TEX_W = 128;
    private static final int TEX_H = 64;

    private final Style style;
    private final Consumer<GrimoireButton> onPress;

    public GrimoireButton(int x, int y, Style style, Component message, Consumer<GrimoireButton> onPress) {
        super(x, y, style.srcW, style.srcH, message);
        this.style = style;
        this.onPress = onPress;
    }

    /**
     * Returns this, so a tooltip can be chained onto construction.
     */
    public GrimoireButton withTooltip(Component tooltip) {
        this.setTooltip(Tooltip.create(tooltip));
        return this;
    }

    @Override
    public void onPress() {
        this.onPress.accept(this);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Disabled takes priority over hover or focus; each state picks its own row of the sheet
        // in the same column.
        int v = !this.active ? this.style.vDisabled : (this.isHoveredOrFocused() ? this.style.vHover : this.style.vNormal);
        // Passing the sheet size makes u and v pixel coordinates, and the widget size doubles as
        // the region size.
        graphics.blit(TEXTURE, this.getX(), this.getY(), this.style.u, v, this.width, this.height, TEX_W, TEX_H);

        int color = !this.active ? 0xFF6A5A48 : (this.isHoveredOrFocused() ? 0xFFFFE0A0 : 0xFFE8C97A);
        // Centers text 8 px tall vertically; a height of 14 gives an offset of 3.
        int textY = this.getY() + (this.height - 8) / 2;
        graphics.drawCenteredString(Minecraft.getInstance().font, this.getMessage(),
                this.getX() + this.width / 2, textY, color);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }

    /** Per-button art region in the sheet. */
    public enum Style {
        /**
         * Arguments are column u, the normal, hover and disabled rows, then the region width and
         * height, which also set the button size.
         */
        TIER(0, 0, 14, 28, 26, 14),
        RESPEC(32, 0, 16, 32, 70, 16);

        final int u;
        final int vNormal;
        final int vHover;
        final int vDisabled;
        final int srcW;
        final int srcH;

        Style(int u, int vNormal, int vHover, int vDisabled, int srcW, int srcH) {
            this.u = u;
            this.vNormal = vNormal;
            this.vHover = vHover;
            this.vDisabled = vDisabled;
            this.srcW = srcW;
            this.srcH = srcH;
        }
    }
}
