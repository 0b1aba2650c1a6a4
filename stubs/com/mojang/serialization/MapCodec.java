// Stand-in for Mojang's serialization library: one field of a JSON object, required without a default.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Codec<A> codec;
    private final String name;
    private final A defaultValue;

    MapCodec(Codec<A> codec, String name, A defaultValue) {
        this.codec = codec;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public A read(JsonObject object) {
        JsonElement element = object.get(name);
        if (element != null) {
            return codec.decode(element);
        }
        // A null default makes even an optionalFieldOf field required, and a missing field throws
        // instead of giving an error result.
        if (defaultValue == null) {
            throw new JsonParseException("missing field " + name);
        }
        return defaultValue;
    }

    public void write(JsonObject object, A value) { object.add(name, codec.encode(value)); }
}
