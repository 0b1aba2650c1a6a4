// Stand-in for the game's creative tabs: the keys of the tabs the example loader builds.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey BUILDING_BLOCKS = ResourceKey.minecraft("building_blocks");
    public static final ResourceKey FUNCTIONAL_BLOCKS = ResourceKey.minecraft("functional_blocks");
    public static final ResourceKey REDSTONE_BLOCKS = ResourceKey.minecraft("redstone_blocks");
    public static final List<ResourceKey> ALL = List.of(BUILDING_BLOCKS, FUNCTIONAL_BLOCKS, REDSTONE_BLOCKS);
}
