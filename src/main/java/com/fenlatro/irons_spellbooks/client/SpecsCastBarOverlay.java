package com.fenlatro.irons_spellbooks.client;

import io.redspace.ironsspellbooks.player.ClientMagicData;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

/**
 * Draws the spellbook mod's cast in progress as a progress bar at the position and scale set in
 * {@link SpecsHudClientConfig}.
 */
public class SpecsCastBarOverlay implements LayeredDraw.Layer {

    public static final SpecsCastBarOverlay INSTANCE = new SpecsCastBarOverlay();

    private static final int FRAME = 0xFF101010;
    private static final int BG = 0xC0303030;
    private static final int FILL = 0xFF8A5CD0;

    /**
     * Set by the HUD editor so the empty frame shows while no cast runs.
     */
    private static boolean forceShowFrame;

    private SpecsCastBarOverlay() {}

    public static void setForceShowFrame(boolean force) {
        forceShowFrame = force;
    }

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) {
            return;
        }
        boolean casting = ClientMagicData.isCasting();
        if (!casting && !forceShowFrame) {
            return;
        }

        int w = SpecsHudClientConfig.CAST_BAR_WIDTH;
        int h = SpecsHudClientConfig.CAST_BAR_HEIGHT;
        int x = SpecsHudClientConfig.castBarX(graphics.guiWidth());
        int y = SpecsHudClientConfig.castBarY(graphics.guiHeight());
        float scale = SpecsHudClientConfig.castBarScale();

        graphics.pose().pushPose();
        // Scales about the bar's centre, matching SpecsHudClientConfig.castBarBounds.
        if (Math.abs(scale - 1f) >= 0.001f) {
            float cx = x + w / 2f;
            float cy = y + h / 2f;
            graphics.pose().translate(cx, cy, 0);
            graphics.pose().scale(scale, scale, 1f);
            graphics.pose().translate(-cx, -cy, 0);
        }

        graphics.fill(x, y, x + w, y + h, FRAME);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, BG);
        if (casting) {
            // The fill grows left to right with the completed share of the cast, clamped to 0..1.
            float progress = Math.max(0f, Math.min(1f, ClientMagicData.getCastCompletionPercent()));
            int fillW = Math.round((w - 2) * progress);
            if (fillW > 0) {
                graphics.fill(x + 1, y + 1, x + 1 + fillW, y + h - 1, FILL);
            }
        }

        graphics.pose().popPose();
    }
}
