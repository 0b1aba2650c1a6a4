// Stand-in for the game's item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem {
    private final Block block;

    public BlockItem(Block block) { this.block = block; }
}
