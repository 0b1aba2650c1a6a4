// Stand-in for the game's server level: blocks, forced chunks, villagers, game time; every chunk is loaded.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private static final BlockState AIR = new Block(BlockBehaviour.Properties.of()).defaultBlockState();

    private final MinecraftServer server;
    private final ResourceKey dimension;
    private final DimensionDataStorage dataStorage;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<Long> forced = new LinkedHashSet<>();
    private final List<Villager> villagers = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey dimension, Path dataFolder) {
        this.server = server;
        this.dimension = dimension;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer getServer() { return server; }
    public ResourceKey dimension() { return dimension; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, AIR); }
    public void setBlock(BlockPos pos, BlockState state) { setBlock(pos, state, true); }

    // Without hooks the block changes as a piston or another mod may change it: the old block's
    // removal hook does not run.
    public void removeBlock(BlockPos pos, boolean hooks) { setBlock(pos, AIR, hooks); }

    private void setBlock(BlockPos pos, BlockState state, boolean hooks) {
        BlockState old = getBlockState(pos);
        if (old == state) {
            return;
        }
        if (state == AIR) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (hooks) {
            if (!old.is(state.getBlock())) old.affectNeighborsAfterRemoval(this, pos, false);
            state.onPlace(this, pos, old, false);
        }
    }

    public boolean hasChunkAt(BlockPos pos) { return true; }
    public Set<Long> getForceLoadedChunks() { return Collections.unmodifiableSet(forced); }

    public boolean setChunkForced(int x, int z, boolean add) {
        long chunk = ChunkPos.pack(x, z);
        return add ? forced.add(chunk) : forced.remove(chunk);
    }

    public void addFreshEntity(Villager villager) { villagers.add(villager); }

    public <T> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Only villagers are kept, matched by position inside the box, where the game tests each
        // entity's bounding box.
        return villagers.stream().filter(v -> box.contains(v.position())).filter(type::isInstance).map(type::cast).toList();
    }

    public long getGameTime() { return gameTime; }
    /**
     * Every dimension gets the overworld's height range here, where the game's nether and end span
     * 0 to 255.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }
    /**
     * Only the game time advances here; the game also ticks entities, chunks and weather.
     */
    public void tick() { gameTime++; }
}
