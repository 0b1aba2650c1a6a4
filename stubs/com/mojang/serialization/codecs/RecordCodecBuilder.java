// Stand-in for Mojang's serialization library: a record's codec, built from its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private F read(JsonObject object) { return field.read(object); }
    private void write(JsonObject object, O value) { field.write(object, getter.apply(value)); }

    @SafeVarargs
    private static <O> Codec<O> codec(Function<JsonObject, O> reader, RecordCodecBuilder<O, ?>... fields) {
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            for (RecordCodecBuilder<O, ?> field : fields) field.write(object, value);
            return object;
        }, json -> reader.apply(json.getAsJsonObject()));
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public static final class Instance<O> {
        /**
         * Only groups of two or three fields exist here, where the library's Instance groups up to
         * sixteen.
         */
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(a, b);
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        /**
         * The instance argument is ignored.
         */
        public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
            return codec(json -> constructor.apply(a.read(json), b.read(json)), a, b);
        }
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
            return codec(json -> constructor.apply(a.read(json), b.read(json), c.read(json)), a, b, c);
        }
    }
}
