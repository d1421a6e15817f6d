// Stand-in for the actionbar mod's menu opener hook: another mod sets what opening the actionbar menu does.
package com.these.spellactionbar;

import java.util.function.Consumer;
import net.minecraft.server.level.ServerPlayer;

public final class SpellActionbarMenuOpeners {
    private static Consumer<ServerPlayer> opener;

    private SpellActionbarMenuOpeners() {}

    public static void setOpener(Consumer<ServerPlayer> newOpener) {
        opener = newOpener;
    }

    /** Runs the opener for the player; false when none is set. */
    public static boolean open(ServerPlayer player) {
        if (opener == null) return false;
        opener.accept(player);
        return true;
    }
}
