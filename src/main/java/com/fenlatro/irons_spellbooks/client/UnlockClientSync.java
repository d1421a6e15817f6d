package com.fenlatro.irons_spellbooks.client;

import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client-side receiver for synced ink counts. Builds an int[] from the received list
 * and hands it off to {@link InkUnlockHelper#reconcileToCounts} for the local player.
 */
public final class UnlockClientSync {
    private UnlockClientSync() {}

    public static void reconcileInk(List<Integer> inkCounts) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Skip when no local player exists yet, such as before joining a world, or when no list
        // arrived.
        if (player == null || inkCounts == null) return;
        int[] targets = new int[inkCounts.size()];
        for (int i = 0; i < inkCounts.size(); i++) {
            // Unboxes each entry, so a null element throws a NullPointerException.
            targets[i] = inkCounts.get(i);
        }
        InkUnlockHelper.reconcileToCounts(player, targets);
    }
}
