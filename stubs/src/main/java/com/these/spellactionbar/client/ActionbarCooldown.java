// Stand-in for the actionbar mod's slot overlays: the cooldown shade and the key label.
package com.these.spellactionbar.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class ActionbarCooldown {
    private ActionbarCooldown() {}

    /** Shades the remaining part of a cooldown from the top of the icon. */
    public static void render(GuiGraphics graphics, int x, int y, int size, float percent) {
        if (percent > 0f) graphics.fill(x, y, x + size, y + Math.round(size * Math.min(1f, percent)), 0x80000000);
    }

    public static void renderKeybind(GuiGraphics graphics, Font font, String label, int x, int y) {
        graphics.drawString(font, label, x, y, 0xFFFFFF, true);
    }
}
