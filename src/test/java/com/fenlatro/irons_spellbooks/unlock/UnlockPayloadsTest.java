package com.fenlatro.irons_spellbooks.unlock;

import static net.minecraft.network.codec.ByteBufCodecs.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.config.ConfigPayloads.SyncCodexConfigPayload;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class UnlockPayloadsTest {
    static final ResourceLocation FIREBALL = ResourceLocation.parse("irons_spellbooks:fireball");
    static final ResourceLocation FIRE = ResourceLocation.parse("irons_spellbooks:fire");
    static final StreamCodec<ByteBuf, ResourceLocation> ID = ResourceLocation.STREAM_CODEC;

    static <T> RegistryFriendlyByteBuf roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, value);
        int start = buf.readerIndex();
        assertEquals(value, codec.decode(buf));
        assertEquals(0, buf.readableBytes());
        return (RegistryFriendlyByteBuf) buf.readerIndex(start);
    }

    @Test
    void clientPayloadsKeepTheirFieldOrder() {
        var unlock = roundTrip(UnlockPayloads.UnlockNextTierPayload.STREAM_CODEC, new UnlockPayloads.UnlockNextTierPayload(FIREBALL, "uncommon"));
        assertEquals(FIREBALL, ID.decode(unlock));
        assertEquals("uncommon", STRING_UTF8.decode(unlock));

        var pick = roundTrip(UnlockPayloads.PickSpellPayload.STREAM_CODEC, new UnlockPayloads.PickSpellPayload(FIREBALL, 300));
        assertEquals(FIREBALL, ID.decode(pick));
        assertEquals(300, VAR_INT.decode(pick));

        assertEquals(0, roundTrip(UnlockPayloads.RespecUnlocksPayload.STREAM_CODEC, UnlockPayloads.RespecUnlocksPayload.INSTANCE).readableBytes());
        assertEquals(0, roundTrip(UnlockPayloads.CastImbuedPayload.STREAM_CODEC, UnlockPayloads.CastImbuedPayload.INSTANCE).readableBytes());
    }

    @Test
    void syncPayloadsKeepTheirFieldOrder() {
        var sync = roundTrip(UnlockPayloads.SyncUnlocksPayload.STREAM_CODEC, new UnlockPayloads.SyncUnlocksPayload(
                Map.of(FIREBALL, 3), 1L << 40, Set.of(FIRE), Set.of(FIREBALL), List.of(4, 0, 1, 0, 2)));
        assertEquals(Map.of(FIREBALL, 3), map(HashMap::new, ID, VAR_INT).decode(sync));
        assertEquals(1L << 40, VAR_LONG.decode(sync));
        assertEquals(Set.of(FIRE), collection(HashSet::new, ID).decode(sync));
        assertEquals(Set.of(FIREBALL), collection(HashSet::new, ID).decode(sync));
        assertEquals(5, VAR_INT.decode(sync));
        assertEquals(4, INT.decode(sync));

        var config = roundTrip(SyncCodexConfigPayload.STREAM_CODEC, new SyncCodexConfigPayload(Set.of(FIREBALL), Set.of(FIRE),
                Map.of(FIRE, Map.of(0, 12)), Map.of(FIREBALL, Map.of(2, 5, 3, 8)), -5, true, false, 15));
        assertEquals(Set.of(FIREBALL), collection(HashSet::new, ID).decode(config));
        assertEquals(Set.of(FIRE), collection(HashSet::new, ID).decode(config));
        assertEquals(Map.of(FIRE, Map.of(0, 12)), map(HashMap::new, ID, map(HashMap::new, VAR_INT, VAR_INT)).decode(config));
        config.skipBytes(config.readableBytes() - 8);
        assertEquals(-5, VAR_INT.decode(config));
        assertEquals(true, BOOL.decode(config));
        assertEquals(false, BOOL.decode(config));
        assertEquals(15, VAR_INT.decode(config));
    }
}
