// Stand-in for the game's block behaviour: the hooks a block overrides, and its properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    // The game reads these when it ticks, renders and mines the block, none of which happens here.
    public static class Properties {
        public static Properties of() { return new Properties(); }
        public Properties mapColor(MapColor mapColor) { return this; }
        public Properties strength(float hardness, float resistance) { return this; }
        public Properties requiresCorrectToolForDrops() { return this; }
        public Properties sound(SoundType sound) { return this; }
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { return this; }
    }
}
