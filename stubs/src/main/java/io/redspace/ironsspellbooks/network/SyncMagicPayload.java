// Stand-in for Iron's magic sync packet: mana, cast in progress and cooldowns (per mille left), server to client.
package io.redspace.ironsspellbooks.network;

import io.redspace.ironsspellbooks.player.ClientMagicData;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncMagicPayload(int mana, String castingSpellId, int castDuration, int castRemaining,
                               Map<String, Integer> cooldowns) implements CustomPacketPayload {
    public static final Type<SyncMagicPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "sync_magic"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncMagicPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SyncMagicPayload::mana,
            ByteBufCodecs.STRING_UTF8, SyncMagicPayload::castingSpellId,
            ByteBufCodecs.VAR_INT, SyncMagicPayload::castDuration,
            ByteBufCodecs.VAR_INT, SyncMagicPayload::castRemaining,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT), SyncMagicPayload::cooldowns,
            SyncMagicPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SyncMagicPayload p, IPayloadContext context) {
        context.enqueueWork(() -> ClientMagicData.update(p.mana, p.castingSpellId, p.castDuration, p.castRemaining, p.cooldowns));
    }
}
