/*
 * On each client tick, turns queued presses of the imbued cast key into cast requests sent to the
 * server, one per press. Nothing happens while there is no player or a screen is open. When imbued
 * casting is off or no imbued weapon is found, the queued presses are drained instead of sent.
 */
package com.fenlatro.irons_spellbooks.client;

import com.fenlatro.irons_spellbooks.cast.ImbuedWeaponSpells;
import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.fenlatro.irons_spellbooks.unlock.UnlockPayloads;
import com.these.spellactionbar.client.ApprenticeCodexClientCompat;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Polls the imbued-slot cast key each client tick. */
@EventBusSubscriber(modid = "specs_irons_spellbooks", value = Dist.CLIENT)
public final class SpecsImbuedKeyHandler {
    private SpecsImbuedKeyHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.screen != null) {
            return;
        }
        if (!ClientModConfigCache.allowImbuedWeaponCasting()
                || ImbuedWeaponSpells.findImbuedWeapon(minecraft.player).isEmpty()) {
            // Presses made while no cast can be sent are used up here.
            while (SpecsKeyBindings.CAST_IMBUED.consumeClick()) {
            }
            return;
        }
        // Before each send, the found weapon's spell data is passed to syncBlockTarget, and then
        // one cast payload goes out for that queued press.
        while (SpecsKeyBindings.CAST_IMBUED.consumeClick()) {
            ApprenticeCodexClientCompat.syncBlockTarget(
                    ImbuedWeaponSpells.getSpellData(ImbuedWeaponSpells.findImbuedWeapon(minecraft.player)));
            PacketDistributor.sendToServer(UnlockPayloads.CastImbuedPayload.INSTANCE);
        }
    }
}
