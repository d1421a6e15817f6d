// Stand-in for the actionbar mod's slot helper: a handler holding a copy of one bar, written back and synced on the server.
package com.these.spellactionbar.menu;

import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.SpellActionbarData;
import com.these.spellactionbar.network.SpellActionbarNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class ActionbarSlotHelper {
    private ActionbarSlotHelper() {}

    private static final class BarHandler extends ItemStackHandler {
        private final int bar;

        private BarHandler(int bar) {
            super(SpellActionbarData.SLOTS);
            this.bar = bar;
        }
    }

    public static ItemStackHandler createHandler(Player player, int bar) {
        SpellActionbarData data = player.getData(SpellActionbarAttachments.ACTIONBAR.get());
        BarHandler handler = new BarHandler(bar);
        for (int i = 0; i < SpellActionbarData.SLOTS; i++) handler.setStackInSlot(i, data.getSlot(bar, i).copy());
        return handler;
    }

    public static void persistAndSync(Player player, ItemStackHandler handler) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        SpellActionbarData data = player.getData(SpellActionbarAttachments.ACTIONBAR.get());
        int bar = handler instanceof BarHandler b ? b.bar : data.getActiveBar();
        for (int i = 0; i < Math.min(SpellActionbarData.SLOTS, handler.getSlots()); i++) {
            data.setSlot(bar, i, handler.getStackInSlot(i).copy());
        }
        SpellActionbarNetworking.syncToPlayer(serverPlayer);
    }
}
