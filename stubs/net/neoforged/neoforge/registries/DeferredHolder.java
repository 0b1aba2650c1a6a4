// Stand-in for NeoForge's deferred holder: an entry made only when its registry event is posted.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class DeferredHolder<T> implements Supplier<T> {
    private final Identifier id;
    private final Supplier<? extends T> factory;
    private T value;

    DeferredHolder(Identifier id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + id);
        }
        return value;
    }

    public Identifier getId() { return id; }

    T create() {
        value = factory.get();
        return value;
    }
}
