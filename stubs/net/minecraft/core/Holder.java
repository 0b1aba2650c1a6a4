// Stand-in for the game's registry holder: a registered value.
package net.minecraft.core;

public record Holder<T>(T value) {
}
