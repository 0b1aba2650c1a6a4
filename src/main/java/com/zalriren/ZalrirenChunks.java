package com.zalriren;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * Helpers for reading and setting the forced state of a packed chunk position.
 */
public final class ZalrirenChunks {

    private ZalrirenChunks() {
    }

    public static boolean isForced(ServerLevel level, long packed) {
        // Packed longs must use the same encoding as ChunkPos.pack for this lookup to match.
        return level.getForceLoadedChunks().contains(packed);
    }

    /**
     * Set the force state of one chunk in the given dimension.
     */
    public static void force(ServerLevel level, long packed, boolean add) {
        // Unpacks x and z from the packed long; add=false releases the chunk.
        level.setChunkForced(ChunkPos.getX(packed), ChunkPos.getZ(packed), add);
    }
}
