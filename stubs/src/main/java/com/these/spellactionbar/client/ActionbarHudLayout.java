// Stand-in for the actionbar mod's HUD layout: where the actionbar and mana bar sit for a screen size, offsets and scale.
package com.these.spellactionbar.client;

public final class ActionbarHudLayout {
    public static final int SLOT_SIZE = 22, MANA_WIDTH = 82, MANA_HEIGHT = 7;

    private ActionbarHudLayout() {}

    public record HudRect(int x, int y, int width, int height) {
        public boolean contains(double mouseX, double mouseY) { return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height; }
    }

    public static int actionbarTotalWidth(int slotCount) { return Math.max(1, slotCount) * SLOT_SIZE; }

    /** Centred above the hotbar; positive offsets move right and up. */
    public static int actionbarStartX(int screenWidth, int slotCount) {
        return screenWidth / 2 - actionbarTotalWidth(slotCount) / 2 + SpellActionbarClientConfig.hudOffsetX();
    }

    public static int actionbarY(int screenHeight) { return screenHeight - 50 - SpellActionbarClientConfig.hudOffsetY(); }

    public static int manaX(int screenWidth) { return screenWidth / 2 - MANA_WIDTH / 2 + SpellActionbarClientConfig.manaOffsetX(); }

    public static int manaY(int screenHeight) { return screenHeight - 60 - SpellActionbarClientConfig.manaOffsetY(); }

    public static HudRect actionbarBounds(int screenWidth, int screenHeight, int slotCount) {
        return scaled(actionbarStartX(screenWidth, slotCount), actionbarY(screenHeight), actionbarTotalWidth(slotCount), SLOT_SIZE,
                SpellActionbarClientConfig.actionbarScale());
    }

    public static HudRect manaBounds(int screenWidth, int screenHeight) {
        return scaled(manaX(screenWidth), manaY(screenHeight), MANA_WIDTH, MANA_HEIGHT, SpellActionbarClientConfig.manaScale());
    }

    /** The rect scaled about its centre. */
    private static HudRect scaled(int x, int y, int w, int h, float scale) {
        int sw = Math.max(1, Math.round(w * scale)), sh = Math.max(1, Math.round(h * scale));
        return new HudRect(Math.round(x + w / 2f - sw / 2f), Math.round(y + h / 2f - sh / 2f), sw, sh);
    }
}
