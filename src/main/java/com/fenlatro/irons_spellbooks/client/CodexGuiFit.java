package com.fenlatro.irons_spellbooks.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Fits the Codex layout onto the screen: the content box is scaled down uniformly
 * when it no longer fits, never up, and centered.
 * <p>
 * Mouse coordinates are converted from screen to layout space; scissor rects are
 * converted from layout to screen space.
 */
final class CodexGuiFit {

    /**
     * This state is static and shared. update must run before push, the mouse mappings or scissor,
     * or they use the previous screen's fit.
     */
    private static float scale = 1f;
    private static float originX, originY;

    private CodexGuiFit() {
    }

    /** Recompute the fit for the current screen and content size. */
    static void update(int screenW, int screenH, int contentW, int contentH) {
        // Clamping each size to at least 1 avoids division by zero for empty or negative sizes.
        float sx = (float) Math.max(1, screenW) / Math.max(1, contentW);
        float sy = (float) Math.max(1, screenH) / Math.max(1, contentH);
        // Capping at 1 means the layout never scales up. For example, a 320×240 screen with
        // 400×300 content gives sx = sy = 0.8, so scale is 0.8 and origin (0, 0).
        scale = Math.min(1f, Math.min(sx, sy));
        originX = (screenW - contentW * scale) * 0.5f;
        originY = (screenH - contentH * scale) * 0.5f;
    }

    static float scale() { return scale; }

    /** Begin rendering in layout space. Skips the scale at scale 1. */
    static void push(GuiGraphics graphics) {
        graphics.pose().pushPose();
        graphics.pose().translate(originX, originY, 0f);
        // Near 1 the scale call is skipped, so an exact fit renders without a resampling
        // transform.
        if (Math.abs(scale - 1f) >= 0.001f) {
            graphics.pose().scale(scale, scale, 1f);
        }
    }

    static void pop(GuiGraphics graphics) {
        graphics.pose().popPose();
    }

    /** Screen → layout space. */
    static int mouseX(double screenX) {
        // floor, not a cast, so points just left of or above the origin map to -1 rather than 0.
        return (int) Math.floor((screenX - originX) / scale);
    }

    static int mouseY(double screenY) {
        return (int) Math.floor((screenY - originY) / scale);
    }

    /** Scissor rect given in layout space, mapped to screen space. */
    static void scissor(GuiGraphics graphics, int x0, int y0, int x1, int y1) {
        // Each corner is rounded on its own, so the clip can differ from the drawn content by one
        // screen pixel.
        graphics.enableScissor(screenX(x0), screenY(y0), screenX(x1), screenY(y1));
    }

    static int screenX(int layoutX) {
        return Math.round(originX + layoutX * scale);
    }

    static int screenY(int layoutY) {
        return Math.round(originY + layoutY * scale);
    }

}
