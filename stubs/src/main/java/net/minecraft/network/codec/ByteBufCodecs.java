// Stand-in for Minecraft's ByteBufCodecs: stream codecs for numbers, strings and collections.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.IntFunction;

/**
 * Encodes numbers the way Minecraft does, but without its size limits: VAR_INT decodes through
 * VAR_LONG and truncates, so it accepts up to ten bytes where Minecraft's throws past five.
 * STRING_UTF8 has no length limit, unlike Minecraft's cap of 32767 characters.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = VAR_LONG.map(Long::intValue, i -> i & 0xFFFFFFFFL);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((b, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarLong(b, bytes.length);
        b.writeBytes(bytes);
    }, b -> {
        int n = readSize(b);
        String s = b.toString(b.readerIndex(), n, StandardCharsets.UTF_8);
        b.skipBytes(n);
        return s;
    });

    private ByteBufCodecs() {}

    /** Seven bits per byte, low bits first, high bit set while more follow. */
    private static void writeVarLong(ByteBuf b, long v) {
        while ((v & ~0x7FL) != 0) {
            b.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        b.writeByte((int) v);
    }

    private static long readVarLong(ByteBuf b) {
        long v = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte x = b.readByte();
            v |= (long) (x & 0x7F) << shift;
            if ((x & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarLong too big");
    }

    private static int readSize(ByteBuf b) {
        int n = VAR_INT.decode(b);
        if (n < 0 || n > b.readableBytes()) throw new IllegalStateException("Bad size " + n);
        return n;
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(IntFunction<? extends M> factory, StreamCodec<? super B, K> keys,
                                                                                       StreamCodec<? super B, V> values) {
        return StreamCodec.of((b, m) -> {
            writeVarLong(b, m.size());
            m.forEach((k, v) -> { keys.encode(b, k); values.encode(b, v); });
        }, b -> {
            int n = readSize(b);
            M m = factory.apply(n);
            for (int i = 0; i < n; i++) m.put(keys.decode(b), values.decode(b));
            return m;
        });
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> element) {
        return StreamCodec.of((b, c) -> {
            writeVarLong(b, c.size());
            for (V v : c) element.encode(b, v);
        }, b -> {
            int n = readSize(b);
            C c = factory.apply(n);
            for (int i = 0; i < n; i++) c.add(element.decode(b));
            return c;
        });
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return c -> collection(ArrayList::new, c); }
}
