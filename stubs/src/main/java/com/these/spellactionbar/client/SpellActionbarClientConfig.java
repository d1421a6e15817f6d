// Stand-in for the actionbar mod's client config: saved offsets and scales of the actionbar and mana bar, with previews.
package com.these.spellactionbar.client;

import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class SpellActionbarClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    private static final ModConfigSpec.IntValue HUD_X = BUILDER.defineInRange("hudOffsetX", 0, -512, 512);
    private static final ModConfigSpec.IntValue HUD_Y = BUILDER.defineInRange("hudOffsetY", 0, -512, 512);
    private static final ModConfigSpec.IntValue MANA_X = BUILDER.defineInRange("manaOffsetX", 0, -512, 512);
    private static final ModConfigSpec.IntValue MANA_Y = BUILDER.defineInRange("manaOffsetY", 0, -512, 512);
    private static final ModConfigSpec.DoubleValue ACTIONBAR_SCALE = BUILDER.defineInRange("actionbarScale", 1.0D, 0.75D, 1.25D);
    private static final ModConfigSpec.DoubleValue MANA_SCALE = BUILDER.defineInRange("manaScale", 1.0D, 0.75D, 1.25D);
    public static final ModConfigSpec SPEC = BUILDER.build();

    /** Previews override the saved values while set (by the HUD editor). */
    private static Integer previewHudX, previewHudY, previewManaX, previewManaY;
    private static Double previewActionbarScale, previewManaScale;

    private SpellActionbarClientConfig() {}

    public static int hudOffsetX() { return previewHudX != null ? previewHudX : HUD_X.get(); }

    public static int hudOffsetY() { return previewHudY != null ? previewHudY : HUD_Y.get(); }

    public static int manaOffsetX() { return previewManaX != null ? previewManaX : MANA_X.get(); }

    public static int manaOffsetY() { return previewManaY != null ? previewManaY : MANA_Y.get(); }

    public static float actionbarScale() { return (float) (double) (previewActionbarScale != null ? previewActionbarScale : ACTIONBAR_SCALE.get()); }

    public static float manaScale() { return (float) (double) (previewManaScale != null ? previewManaScale : MANA_SCALE.get()); }

    public static int persistedHudOffsetX() { return HUD_X.get(); }

    public static int persistedHudOffsetY() { return HUD_Y.get(); }

    public static int persistedManaOffsetX() { return MANA_X.get(); }

    public static int persistedManaOffsetY() { return MANA_Y.get(); }

    public static double persistedActionbarScale() { return ACTIONBAR_SCALE.get(); }

    public static double persistedManaScale() { return MANA_SCALE.get(); }

    public static boolean hasHudPreview() {
        return previewHudX != null || previewManaX != null || previewActionbarScale != null || previewManaScale != null;
    }

    public static void setHudPreview(int x, int y) {
        previewHudX = Mth.clamp(x, -512, 512);
        previewHudY = Mth.clamp(y, -512, 512);
    }

    public static void setManaPreview(int x, int y) {
        previewManaX = Mth.clamp(x, -512, 512);
        previewManaY = Mth.clamp(y, -512, 512);
    }

    public static void setActionbarScalePreview(double scale) { previewActionbarScale = Mth.clamp(scale, 0.75D, 1.25D); }

    public static void setManaScalePreview(double scale) { previewManaScale = Mth.clamp(scale, 0.75D, 1.25D); }

    public static void clearAllPreviews() {
        previewHudX = previewHudY = previewManaX = previewManaY = null;
        previewActionbarScale = previewManaScale = null;
    }

    /** The setters clamp, save and drop their preview. */
    public static void setHudOffsets(int x, int y) {
        HUD_X.set(Mth.clamp(x, -512, 512));
        HUD_Y.set(Mth.clamp(y, -512, 512));
        previewHudX = previewHudY = null;
        save();
    }

    public static void setManaOffsets(int x, int y) {
        MANA_X.set(Mth.clamp(x, -512, 512));
        MANA_Y.set(Mth.clamp(y, -512, 512));
        previewManaX = previewManaY = null;
        save();
    }

    public static void setActionbarScale(double scale) {
        ACTIONBAR_SCALE.set(Mth.clamp(scale, 0.75D, 1.25D));
        previewActionbarScale = null;
        save();
    }

    public static void setManaScale(double scale) {
        MANA_SCALE.set(Mth.clamp(scale, 0.75D, 1.25D));
        previewManaScale = null;
        save();
    }

    private static void save() { if (SPEC.isLoaded()) SPEC.save(); }
}
