// Stand-in for the game's mob memory types.
package net.minecraft.world.entity.ai.memory;

public record MemoryModuleType<U>(String name) {
    public static final MemoryModuleType<Long> LAST_SLEPT = new MemoryModuleType<>("last_slept");
}
