// Stand-in for the actionbar mod's networking: registers its payloads and syncs a player's actionbar to their client.
package com.these.spellactionbar.network;

import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.SpellActionbarMenuOpeners;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class SpellActionbarNetworking {
    private SpellActionbarNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        var registrar = event.registrar("1");
        registrar.playToServer(SpellActionbarPayloads.OpenMenuPayload.TYPE, SpellActionbarPayloads.OpenMenuPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer player) SpellActionbarMenuOpeners.open(player);
                }));
        registrar.playToClient(SpellActionbarPayloads.SyncActionbarPayload.TYPE, SpellActionbarPayloads.SyncActionbarPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> context.player().getData(SpellActionbarAttachments.ACTIONBAR.get())
                        .load(payload.slots(), payload.activeBar(), payload.lockedCount())));
    }

    public static void syncToPlayer(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player,
                SpellActionbarPayloads.SyncActionbarPayload.of(player.getData(SpellActionbarAttachments.ACTIONBAR.get())));
    }
}
