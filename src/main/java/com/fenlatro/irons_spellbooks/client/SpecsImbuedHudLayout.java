package com.fenlatro.irons_spellbooks.client;

import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.these.spellactionbar.client.ActionbarHudLayout;
import com.these.spellactionbar.client.SpellActionbarClientConfig;

/**
 * Reserves space for the imbued weapon slot to the left of the spellbook slot strip.
 */
public final class SpecsImbuedHudLayout {
    public static final int IMBUED_GAP = 4;

    private SpecsImbuedHudLayout() {
    }

    public static int imbuedExtraWidth() {
        // 22 for the slot plus the 4-pixel gap, giving 26 unscaled.
        return 22 + IMBUED_GAP;
    }

    /** X of the imbued weapon slot (left of the spell strip). */
    public static int imbuedSlotX(int actionbarStartX) {
        return actionbarStartX - IMBUED_GAP - 22;
    }

    public static ActionbarHudLayout.HudRect actionbarBoundsWithImbued(int screenWidth, int screenHeight, int slotCount) {
        ActionbarHudLayout.HudRect bar = ActionbarHudLayout.actionbarBounds(screenWidth, screenHeight, slotCount);
        if (!ClientModConfigCache.allowImbuedWeaponCasting()) {
            return bar;
        }
        float scale = SpellActionbarClientConfig.actionbarScale();
        // Scaled with the actionbar. Example: 0.75 gives round(19.5) = 20. The rect grows leftward
        // and keeps its right edge.
        int extra = Math.max(1, Math.round(imbuedExtraWidth() * scale));
        return new ActionbarHudLayout.HudRect(bar.x() - extra, bar.y(), bar.width() + extra, bar.height());
    }
}
