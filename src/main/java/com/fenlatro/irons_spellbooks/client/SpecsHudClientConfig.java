/*
 * Declares the client config spec for the cast bar's offset and scale, plus the last open codex
 * tab, and layers an in-memory preview over the three HUD values. While a preview field is
 * non-null, the castBar* getters return it instead of the stored value, so an editor can move the
 * bar live without writing the file. The persisted* getters always read the stored value. The
 * setters clamp, store, clear the matching preview and save. castBarX, castBarY and castBarBounds
 * turn the effective offsets and scale into screen coordinates.
 */
package com.fenlatro.irons_spellbooks.client;

import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * Client-only cast/charge bar placement.
 */
public final class SpecsHudClientConfig {
    /**
     * One builder feeds every define call below, so new entries must be declared before SPEC is
     * built from it.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.IntValue CAST_BAR_OFFSET_X = BUILDER
            .comment("Horizontal offset for the cast/charge bar, in pixels. Positive values move right.")
            .defineInRange("castBarOffsetX", 0, -512, 512);

    private static final ModConfigSpec.IntValue CAST_BAR_OFFSET_Y = BUILDER
            .comment("Vertical offset for the cast/charge bar, in pixels. Positive values move up.")
            .defineInRange("castBarOffsetY", 0, -512, 512);

    private static final ModConfigSpec.DoubleValue CAST_BAR_SCALE = BUILDER
            .comment("Scale for the cast/charge bar HUD (0.75–1.25).")
            .defineInRange("castBarScale", 1.0D, 0.75D, 1.25D);

    private static final ModConfigSpec.ConfigValue<String> LAST_CODEX_TAB = BUILDER
            .comment("Last Codex tab. Use \"all\" for All spells, or a school id such as irons_spellbooks:evocation.")
            .define("lastCodexTab", "all");

    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Unscaled cast bar size in pixels; castBarX centres the bar on half of this width (27).
     */
    public static final int CAST_BAR_WIDTH = 54;
    public static final int CAST_BAR_HEIGHT = 21;

    /**
     * Preview overrides; null means no preview, so the stored config value is used. X and Y are
     * always set and cleared together.
     */
    @Nullable
    private static Integer previewOffsetX;
    @Nullable
    private static Integer previewOffsetY;
    @Nullable
    private static Double previewScale;

    private SpecsHudClientConfig() {
    }

    public static int castBarOffsetX() {
        return previewOffsetX != null ? previewOffsetX : CAST_BAR_OFFSET_X.get();
    }

    public static int castBarOffsetY() {
        return previewOffsetY != null ? previewOffsetY : CAST_BAR_OFFSET_Y.get();
    }

    public static float castBarScale() {
        double value = previewScale != null ? previewScale : CAST_BAR_SCALE.get();
        return (float) value;
    }

    public static int persistedCastBarOffsetX() {
        return CAST_BAR_OFFSET_X.get();
    }

    public static int persistedCastBarOffsetY() {
        return CAST_BAR_OFFSET_Y.get();
    }

    public static double persistedCastBarScale() {
        return CAST_BAR_SCALE.get();
    }

    public static void setCastBarPreview(int x, int y) {
        // Clamped to the same -512..512 range the spec allows, so a preview never shows a position
        // that could not be saved.
        previewOffsetX = Mth.clamp(x, -512, 512);
        previewOffsetY = Mth.clamp(y, -512, 512);
    }

    public static void clearCastBarPreview() {
        previewOffsetX = null;
        previewOffsetY = null;
    }

    public static void setCastBarScalePreview(double scale) {
        previewScale = Mth.clamp(scale, 0.75D, 1.25D);
    }

    public static void clearCastBarScalePreview() {
        previewScale = null;
    }

    public static void clearAllPreviews() {
        clearCastBarPreview();
        clearCastBarScalePreview();
    }

    public static void setCastBarOffsets(int x, int y) {
        CAST_BAR_OFFSET_X.set(Mth.clamp(x, -512, 512));
        CAST_BAR_OFFSET_Y.set(Mth.clamp(y, -512, 512));
        // The preview is cleared after storing; otherwise the getters would keep returning the
        // preview instead of the saved value.
        clearCastBarPreview();
        save();
    }

    public static void setCastBarScale(double scale) {
        CAST_BAR_SCALE.set(Mth.clamp(scale, 0.75D, 1.25D));
        clearCastBarScalePreview();
        save();
    }

    public static String lastCodexTab() {
        // Before the config file is loaded, the default "all" is returned without reading the
        // value.
        if (!SPEC.isLoaded()) {
            return "all";
        }

        String value = LAST_CODEX_TAB.get();
        // A null or blank stored value also falls back to "all".
        return value == null || value.isBlank() ? "all" : value;
    }

    public static void setLastCodexTab(String tabId) {
        LAST_CODEX_TAB.set(tabId == null || tabId.isBlank() ? "all" : tabId);
        save();
    }

    private static void save() {
        if (SPEC.isLoaded()) {
            SPEC.save();
        }
    }

    public static int castBarX(int screenWidth) {
        // Centres the 54-pixel bar: with a width of 640 and no offset, 320 - 27 + 0 = 293.
        return screenWidth / 2 - 27 + castBarOffsetX();
    }

    public static int castBarY(int screenHeight) {
        // Places the bar one eighth of the screen below the centre. The offset is subtracted, so
        // positive values move the bar up: with a height of 480 and an offset of 20, 240 + 60 - 20
        // = 280.
        return screenHeight / 2 + screenHeight / 8 - castBarOffsetY();
    }

    public static HudRect castBarBounds(int screenWidth, int screenHeight) {
        int x = castBarX(screenWidth);
        int y = castBarY(screenHeight);
        float scale = castBarScale();
        // Within 0.001 of 1, the unscaled rect is returned as is. Otherwise the rect is scaled
        // about the bar's centre. At scale 1.25 with x=293 and y=300, the centre is (320, 310.5)
        // and the size is 68 by 26 (67.5 and 26.25 rounded), giving x = round(320 - 34) = 286 and
        // y = round(297.5) = 298.
        if (Math.abs(scale - 1.0F) < 0.001F) {
            return new HudRect(x, y, CAST_BAR_WIDTH, CAST_BAR_HEIGHT);
        }

        float cx = x + CAST_BAR_WIDTH / 2.0F;
        float cy = y + CAST_BAR_HEIGHT / 2.0F;
        int scaledW = Math.max(1, Math.round(CAST_BAR_WIDTH * scale));
        int scaledH = Math.max(1, Math.round(CAST_BAR_HEIGHT * scale));
        return new HudRect(
                Math.round(cx - scaledW / 2.0F),
                Math.round(cy - scaledH / 2.0F),
                scaledW,
                scaledH
        );
    }

    public record HudRect(int x, int y, int width, int height) {
        /**
         * Half-open test: the left and top edges count as inside, while the right and bottom edges
         * do not.
         */
        public boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
