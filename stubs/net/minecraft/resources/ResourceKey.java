// Stand-in for the game's registry key, such as a dimension or a creative tab.
package net.minecraft.resources;

/**
 * Holds no registry name, unlike the game's key.
 */
public record ResourceKey(Identifier identifier) {
    public static ResourceKey minecraft(String path) {
        return new ResourceKey(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
