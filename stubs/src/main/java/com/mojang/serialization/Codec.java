// Stand-in for DataFixerUpper's Codec: turns values into Gson JSON and back.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.*;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Gson's getAs methods also parse numeric strings such as "5", which the real INT, LONG and
     * FLOAT codecs reject under JsonOps.
     */
    Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
    Codec<Long> LONG = of(JsonPrimitive::new, JsonElement::getAsLong);
    Codec<Float> FLOAT = of(JsonPrimitive::new, JsonElement::getAsFloat);
    Codec<String> STRING = of(JsonPrimitive::new, j -> {
        if (!j.getAsJsonPrimitive().isString()) throw new IllegalStateException("Not a string: " + j);
        return j.getAsString();
    });

    /** Throws on failure; parse and encodeStart turn that into a DataResult error. */
    JsonElement toJson(A value);

    A fromJson(JsonElement json);

    static <A> Codec<A> of(Function<? super A, ? extends JsonElement> enc, Function<JsonElement, ? extends A> dec) {
        return new Codec<>() {
            public JsonElement toJson(A value) { return enc.apply(value); }

            public A fromJson(JsonElement json) {
                if (json == null || json.isJsonNull()) throw new IllegalStateException("Missing value");
                return dec.apply(json);
            }
        };
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try { return DataResult.success(fromJson(ops.toJson(input))); } catch (RuntimeException e) { return DataResult.error(() -> String.valueOf(e.getMessage())); }
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try { return DataResult.success(ops.fromJson(toJson(value))); } catch (RuntimeException e) { return DataResult.error(() -> String.valueOf(e.getMessage())); }
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> toJson(from.apply(b)), j -> to.apply(fromJson(j)));
    }

    default Codec<List<A>> listOf() { return list(this); }

    static <A> Codec<List<A>> list(Codec<A> codec) {
        return of(l -> {
            JsonArray a = new JsonArray();
            for (A v : l) a.add(codec.toJson(v));
            return a;
        }, j -> {
            List<A> l = new ArrayList<>();
            for (JsonElement e : j.getAsJsonArray()) l.add(codec.fromJson(e));
            return List.copyOf(l);
        });
    }

    /**
     * Keys are written through getAsString and read back from a string primitive, so number keys
     * such as Codec.INT work here; real JsonOps accepts only string keys.
     */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(m -> {
            JsonObject o = new JsonObject();
            m.forEach((k, v) -> o.add(keys.toJson(k).getAsString(), values.toJson(v)));
            return o;
        }, j -> {
            Map<K, V> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) m.put(keys.fromJson(new JsonPrimitive(e.getKey())), values.fromJson(e.getValue()));
            return Collections.unmodifiableMap(m);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((v, o) -> o.add(name, toJson(v)), o -> {
            if (!o.has(name)) throw new IllegalStateException("No key " + name + " in " + o);
            return fromJson(o.get(name));
        });
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((v, o) -> { if (!Objects.equals(v, defaultValue)) o.add(name, toJson(v)); },
                o -> o.has(name) && !o.get(name).isJsonNull() ? fromJson(o.get(name)) : defaultValue);
    }

    /** The value's type (this codec) is written under typeKey; the rest of the object is the type's map codec. */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return of(e -> {
            A t = type.apply(e);
            JsonObject o = new JsonObject();
            o.add(typeKey, toJson(t));
            ((MapCodec<E>) codec.apply(t)).write(e, o);
            return o;
        }, j -> {
            JsonObject o = j.getAsJsonObject();
            if (!o.has(typeKey)) throw new IllegalStateException("No key " + typeKey + " in " + o);
            return codec.apply(fromJson(o.get(typeKey))).read(o);
        });
    }
}
