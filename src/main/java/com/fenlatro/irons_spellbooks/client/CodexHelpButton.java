/*
 * Draws a square "?" button that passes itself to a callback supplied by the caller when pressed.
 * It paints a one-pixel border, then a shaded inner square, then a centred label, and the shades
 * change while the button is hovered or focused.
 */
package com.fenlatro.irons_spellbooks.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Small square "?" button beside the codex that opens the guide. */
public class CodexHelpButton extends AbstractButton {
    private static final int BG = 0xFF2A2A2A;
    private static final int BG_HOVER = 0xFF3A3A3A;
    private static final int BORDER = 0xFF101010;

    /**
     * Callback run on each press; it receives this button.
     */
    private final Consumer<CodexHelpButton> onPress;

    public CodexHelpButton(int x, int y, int size, Consumer<CodexHelpButton> onPress) {
        // Width and height both take size, so the button is always square.
        super(x, y, size, size, Component.literal("?"));
        this.onPress = onPress;
    }

    @Override
    public void onPress() {
        onPress.accept(this);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Same 1px outline and hover shade as SchoolTabButton.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, BORDER);
        // Inset one pixel on each side so the border fill drawn first stays visible as a frame.
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1,
                isHoveredOrFocused() ? BG_HOVER : BG);
        int color = isHoveredOrFocused() ? 0xFFFFE0A0 : 0xFFE8C97A;
        // (height - 8) / 2 centres a label taken to be 8 pixels tall; with size 12 the label sits
        // 2 pixels down.
        graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(),
                getX() + width / 2, getY() + (height - 8) / 2, color);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        defaultButtonNarrationText(narration);
    }
}
