// Stand-in for NeoForge's registry event: collects the entries of one registry.
package net.neoforged.neoforge.registries;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final String registry;
    private final Map<Identifier, Object> entries;

    public RegisterEvent(String registry, Map<Identifier, Object> entries) {
        this.registry = registry;
        this.entries = entries;
    }

    public void register(String registry, Identifier id, Supplier<?> value) {
        // Compares plain registry names; NeoForge compares registry keys.
        if (this.registry.equals(registry)) entries.put(id, value.get());
    }
}
