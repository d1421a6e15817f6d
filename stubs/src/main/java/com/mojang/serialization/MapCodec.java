// Stand-in for DataFixerUpper's MapCodec: reads and writes fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * Reads a Gson object and throws on failure; real MapCodec decodes a MapLike through
     * DynamicOps into a DataResult.
     */
    public abstract A read(JsonObject object);

    public abstract void write(A value, JsonObject into);

    public static <A> MapCodec<A> of(BiConsumer<? super A, JsonObject> writer, Function<JsonObject, ? extends A> reader) {
        return new MapCodec<>() {
            public A read(JsonObject object) { return reader.apply(object); }

            public void write(A value, JsonObject into) { writer.accept(value, into); }
        };
    }

    public Codec<A> codec() {
        return Codec.of(v -> {
            JsonObject o = new JsonObject();
            write(v, o);
            return o;
        }, j -> read(j.getAsJsonObject()));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of((b, o) -> write(from.apply(b), o), o -> to.apply(read(o)));
    }
}
