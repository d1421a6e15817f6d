package com.fenlatro.irons_spellbooks.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Codex GUI painter: procedural dark fill + faint grain, framed by the corner blocks and
 * rim strips of {@code spell_codex.png}. Corners are drawn 1:1; the rims are stretched
 * between them.
 */
final class CodexGuiFrame {

    static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("specs_irons_spellbooks", "textures/gui/spell_codex.png");

    /**
     * The texture is a 256×256 square. The corner blocks sit in its four 16×16 corners and the
     * rims run along its edges between them.
     */
    private static final int CORNER = 16; // pixels per corner block (unscaled)
    private static final int RIM = 8;     // border-strip thickness (unscaled)
    private static final int TEX = 256;   // unscaled texture edge (square)

    /** The procedural background fill, ARGB. */
    static final int FILL = 0xFF16141C;

    private CodexGuiFrame() {
    }

    /**
     * Paints one dialog frame inside the {@code w × h} rect: fill, grain, stretched rims and
     * 1:1 corners.
     */
    static void blit(GuiGraphics graphics, int x, int y, int w, int h) {
        // Too small for the four corner blocks: just the fill.
        if (w < 2 * CORNER || h < 2 * CORNER) {
            graphics.fill(x, y, x + w, y + h, FILL);
            return;
        }
        // Order matters. Fill first, then grain, rims, and corners last, so the 16px corners cover
        // the grain, which is inset only by the 8px RIM.
        graphics.fill(x, y, x + w, y + h, FILL);
        paintGrain(graphics, x + RIM, y + RIM, w - 2 * RIM, h - 2 * RIM);
        // For example, the top rim samples texture row 0..8 across x 16..240 (224 px) and
        // stretches it to w − 32.
        stretch(graphics, x + CORNER, y, w - 2 * CORNER, RIM, CORNER, 0, TEX - 2 * CORNER, RIM);           // top
        stretch(graphics, x + CORNER, y + h - RIM, w - 2 * CORNER, RIM, CORNER, TEX - RIM, TEX - 2 * CORNER, RIM);                // bottom
        stretch(graphics, x, y + CORNER, RIM, h - 2 * CORNER, 0, CORNER, RIM, TEX - 2 * CORNER);              // left
        stretch(graphics, x + w - RIM, y + CORNER, RIM, h - 2 * CORNER, TEX - RIM, CORNER, RIM, TEX - 2 * CORNER);         // right
        // Corners are drawn at 16×16 with no stretch.
        graphics.blit(TEXTURE, x, y, 0, 0, CORNER, CORNER, TEX, TEX);                                       // top-left
        graphics.blit(TEXTURE, x + w - CORNER, y, TEX - CORNER, 0, CORNER, CORNER, TEX, TEX);               // top-right
        graphics.blit(TEXTURE, x, y + h - CORNER, 0, TEX - CORNER, CORNER, CORNER, TEX, TEX);           // bottom-left
        graphics.blit(TEXTURE, x + w - CORNER, y + h - CORNER, TEX - CORNER, TEX - CORNER, CORNER, CORNER, TEX, TEX);         // bottom-right
    }

    /**
     * Grain for the content area, in three layers:
     * <ul>
     *   <li>a faint vignette of nested 1px borders darkening toward the edges;</li>
     *   <li>faint tinted 4px cells chosen by a cell hash;</li>
     *   <li>sparse single-pixel specks on a 2px grid chosen by a pixel hash.</li>
     * </ul>
     * Deterministic and allocation-free.
     */
    private static void paintGrain(GuiGraphics graphics, int cx, int cy, int cw, int ch) {
        if (cw <= 0 || ch <= 0) {
            return;
        }

        // 1) faint vignette: nested 1px inner-border tints near the content edge.
        for (int k = 0; k < 6; k++) {
            // Rings are 5px apart at offsets 0–25. Alpha rises from 0x05 to 0x0F with black RGB,
            // so later rings are darker.
            int off = k * 5;
            int alpha = 0x05 + k * 0x02;
            int argb = alpha << 24;
            int x0 = cx + off, y0 = cy + off, x1 = cx + cw - off, y1 = cy + ch - off;
            // The rings only get smaller, so once one is under 4px the rest would be too, and the
            // loop can stop.
            if (x1 - x0 < 4 || y1 - y0 < 4) {
                break;
            }
            graphics.fill(x0, y0, x1, y0 + 1, argb);
            graphics.fill(x0, y1 - 1, x1, y1, argb);
            graphics.fill(x0, y0, x0 + 1, y1, argb);
            graphics.fill(x1 - 1, y0, x1, y1, argb);
        }

        // 2) 4px cells: half of them get a faint tint, clipped to the content area.
        for (int y = cy; y < cy + ch; y += 4) {
            for (int x = cx; x < cx + cw; x += 4) {
                // The hash is keyed on absolute screen cells, so the pattern is the same every
                // frame but shifts when the frame moves.
                int hash = hash2(x >> 2, y >> 2);
                // The last cell in a row or column is clipped so tints stay inside the content
                // area.
                int bw = Math.min(4, cx + cw - x);
                int bh = Math.min(4, cy + ch - y);
                // Cases 0, 2, 4 and 6 are 4 of the 8 values, so about half the cells are tinted.
                // Case 6 fills only a quarter-size block.
                switch (hash & 7) {
                    case 0 -> graphics.fill(x, y, x + bw, y + bh, 0x0A2A2030);
                    case 2 -> graphics.fill(x, y, x + bw, y + bh, 0x08C4A878);
                    case 4 -> graphics.fill(x, y, x + bw, y + bh, 0x07201828);
                    case 6 -> graphics.fill(x, y, x + Math.max(1, bw / 2), y + Math.max(1, bh / 2), 0x0A3A3028); // half-size
                    default -> {
                    }
                }
            }
        }

        // 3) per-pixel specks on a 2px grid.
        for (int y = cy; y < cy + ch; y += 2) {
            for (int x = cx; x < cx + cw; x += 2) {
                int n = hash2(x, y);
                // Cases 0–6 speck 7 of 32 grid points. Case 7 fires for 1 in 4 of its hits and
                // case 8 for 1 in 8.
                switch (n & 31) {
                    case 0 -> graphics.fill(x, y, x + 1, y + 1, 0x16D4B878);
                    case 1 -> graphics.fill(x, y, x + 1, y + 1, 0x12E8C97A);
                    case 2 -> graphics.fill(x, y, x + 1, y + 1, 0x14000000);
                    case 3 -> graphics.fill(x, y, x + 1, y + 1, 0x10000000);
                    case 4 -> graphics.fill(x, y, x + 1, y + 1, 0x0EFFFFFF);
                    case 5 -> graphics.fill(x, y, x + 1, y + 1, 0x0C3A2A48);
                    case 6 -> graphics.fill(x, y, x + 1, y + 1, 0x0A5A4830);
                    case 7 -> {
                        if (((n >> 5) & 3) == 0) {
                            graphics.fill(x, y, x + 2, y + 1, 0x10C9A86A);       // rare 2px horizontal speck
                        }
                    }
                    case 8 -> {
                        if (((n >> 5) & 7) == 0) {
                            graphics.fill(x, y, x + 1, y + 2, 0x0E8A7048);       // rarer 2px vertical speck
                        }
                    }
                    default -> {
                    }
                }
            }
        }
    }

    /** Cheap integer hash for deterministic pixel positions/colors. */
    private static int hash2(int x, int y) {
        // Multiplication wraps under Java int overflow, and >> sign-extends. Both are part of the
        // hash, so changing them changes every pattern.
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >> 13)) * 1274126177;
        return h ^ (h >> 16);
    }

    /**
     * Stretches the {@code srcW × srcH} texture region at {@code (srcX, srcY)} over the
     * {@code w × h} rect; skipped when any size is not positive.
     */
    private static void stretch(
            GuiGraphics graphics, int x, int y, int w, int h, int srcX, int srcY, int srcW, int srcH) {
        if (w <= 0 || h <= 0 || srcW <= 0 || srcH <= 0) {
            return;
        }
        // This overload stretches the srcW×srcH region over w×h.
        graphics.blit(TEXTURE, x, y, w, h, srcX, srcY, srcW, srcH, TEX, TEX);
    }

}
