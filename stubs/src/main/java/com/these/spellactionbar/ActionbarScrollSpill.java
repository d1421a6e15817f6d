// Stand-in for the actionbar mod's layout signature: changes whenever the visible or locked counts change.
package com.these.spellactionbar;

import net.minecraft.server.level.ServerPlayer;

public final class ActionbarScrollSpill {
    private ActionbarScrollSpill() {}

    public static String layoutSignature(ServerPlayer player) {
        return SpellbookSlotCounts.visibleCount(player) + "/" + SpellbookSlotCounts.lockedCount(player);
    }
}
