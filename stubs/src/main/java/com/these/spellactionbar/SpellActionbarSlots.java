// Stand-in for the actionbar mod's slot settings: the default slot count, clamped to 1..15.
package com.these.spellactionbar;

public final class SpellActionbarSlots {
    private static int defaultSlotCount = 3;

    private SpellActionbarSlots() {}

    public static int clampSlotCount(int count) { return Math.max(1, Math.min(SpellActionbarData.SLOTS, count)); }

    public static int getDefaultSlotCount() { return defaultSlotCount; }

    public static void setDefaultSlotCount(int count) { defaultSlotCount = clampSlotCount(count); }
}
