package com.fenlatro.irons_spellbooks.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

final class CodexProgressBars {
    static final int SCHOOL_FILL_DARK = 0xFFC9A227;
    static final int SCHOOL_FILL_LIGHT = 0xFFE8C97A;
    static final int OVERALL_FILL_DARK = 0xFF3A7A9A;
    static final int OVERALL_FILL_LIGHT = 0xFF6EC8E8;

    private CodexProgressBars() {
    }

    /**
     * 1px border + dark background, then the filled part in {@code fillDark} with a 1px
     * {@code fillLight} top edge when the bar is tall enough.
     */
    static void draw(GuiGraphics graphics, int x, int y, int w, int h, float fraction,
                     int fillDark, int fillLight) {
        int border = 0xFF3A3028;
        int back = 0xFF0A090E;

        // The background is inset by 1px so the border fill shows as a 1px frame.
        graphics.fill(x, y, x + w, y + h, border);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, back);

        int innerW = w - 2;
        // For example, w = 102 gives innerW = 100, and fraction 0.333 fills 33 px. The clamp keeps
        // fractions outside 0..1 inside the bar.
        int filled = Mth.clamp(Math.round(innerW * fraction), 0, innerW);
        if (filled > 0) {
            graphics.fill(x + 1, y + 1, x + 1 + filled, y + h - 1, fillDark);
            // h ≥ 4 leaves at least 2 inner rows, so the dark fill still shows below the 1px
            // highlight.
            if (h >= 4 && filled > 1) {
                graphics.fill(x + 1, y + 1, x + 1 + filled, y + 2, fillLight);
            }
        }
    }
}
