// Stand-in for DataFixerUpper's RecordCodecBuilder: codecs for records built from field codecs.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    final MapCodec<F> codec;
    final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance<>()).codec; }

    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return new RecordCodecBuilder<>(MapCodec.of((v, o) -> {
            for (RecordCodecBuilder<O, ?> f : fields) ((RecordCodecBuilder<O, Object>) f).codec.write(f.getter.apply(v), o);
        }, o -> make.apply(fields.stream().map(f -> f.codec.read(o)).toArray())), Function.identity());
    }

    public interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public static final class Instance<O> {
        /**
         * Only one-field and four-field groups exist here; real Instance.group covers one to
         * sixteen fields.
         */
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(a); }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) { return new P4<>(a, b, c, d); }
    }

    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<A, O> f) { return build(List.of(a), x -> f.apply((A) x[0])); }
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function4<A, B, C, D, O> f) { return build(List.of(a, b, c, d), x -> f.apply((A) x[0], (B) x[1], (C) x[2], (D) x[3])); }
    }
}
