// Stand-in for the actionbar mod's slot counts: visible slots from the default count, a locked band at the start.
package com.these.spellactionbar;

import net.minecraft.world.entity.player.Player;

public final class SpellbookSlotCounts {
    private SpellbookSlotCounts() {}

    public static int visibleCount(Player player) { return SpellActionbarSlots.getDefaultSlotCount(); }

    public static int lockedCount(Player player) {
        return Math.min(visibleCount(player), player.getData(SpellActionbarAttachments.ACTIONBAR.get()).getLockedCount());
    }

    public static boolean isLocked(Player player, int index) { return index >= 0 && index < lockedCount(player); }
}
