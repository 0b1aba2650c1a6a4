// Stand-in for NeoForge's deferred item holder.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class DeferredItem<T> extends DeferredHolder<T> {
    DeferredItem(Identifier id, Supplier<? extends T> factory) { super(id, factory); }
}
