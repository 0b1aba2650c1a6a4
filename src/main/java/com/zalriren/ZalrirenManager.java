package com.zalriren;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;

/**
 * Applies the anchors to reality. Owns every forced-chunk add and remove, every cap check, and the reconciliation
 * of the server's forced set against the desired state.
 *
 * Only chunks this mod forced itself are ever released, so reconciliation never touches tickets another mod holds on
 * a chunk we also want.
 */
public final class ZalrirenManager {
    /**
     * Outcome of a tether change. LIMIT means the global chunk cap refused it, UNCHANGED that the
     * radius already matched, MISSING that no anchor sits at the position.
     */
    public enum Result { OK, LIMIT, UNCHANGED, MISSING }

    /**
     * Server-wide tick counter shared by all levels, driving the reconcile cadence and the
     * villager upkeep interval.
     */
    private static int ticks;

    private ZalrirenManager() {
    }

    /** Place or move a tether. Refuses anything that would exceed the global chunk cap. */
    public static Result place(ServerLevel level, BlockPos pos, int radius, boolean virtual) {
        ZalrirenAnchors data = ZalrirenAnchors.get(level);
        // Clamp into 0..maxRadius before the cap check so the check and the stored anchor see the
        // same radius.
        radius = Math.max(0, Math.min(radius, ZalrirenConfig.maxRadius));

        if (exceedsCap(level, data, pos, radius)) {
            return Result.LIMIT;
        }

        // Stored only after the cap check passes, so a refused request leaves the old anchor and
        // forced set untouched.
        data.put(pos, radius, virtual);
        applyLevel(level, data);
        return Result.OK;
    }

    public static Result remove(ServerLevel level, BlockPos pos) {
        ZalrirenAnchors data = ZalrirenAnchors.get(level);
        if (data.anchorAt(pos) == null) {
            return Result.MISSING;
        }
        data.drop(pos);
        applyLevel(level, data);
        return Result.OK;
    }

    /**
     * Returns how many anchors were dropped, counted before clearing.
     */
    public static int removeAll(ServerLevel level) {
        ZalrirenAnchors data = ZalrirenAnchors.get(level);
        int removed = data.anchors().size();
        data.clearAnchors();
        applyLevel(level, data);
        return removed;
    }

    public static Result setRadius(ServerLevel level, BlockPos pos, int radius) {
        ZalrirenAnchors data = ZalrirenAnchors.get(level);
        ZalrirenAnchors.Anchor anchor = data.anchorAt(pos);
        if (anchor == null) {
            return Result.MISSING;
        }
        radius = Math.max(0, Math.min(radius, ZalrirenConfig.maxRadius));
        if (radius == anchor.radius()) {
            return Result.UNCHANGED;
        }
        // A pure shrink can't push the server past the cap, so it skips the check and still lowers usage under a
        // lowered cap. A grown request is routed through place, which checks it.
        if (radius < anchor.radius()) {
            data.put(pos, radius, anchor.virtual());
            applyLevel(level, data);
            return Result.OK;
        }
        return place(level, pos, radius, anchor.virtual());
    }

    /** The nearest tether to a position, within a range, or null. */
    public static BlockPos nearestAnchor(ServerLevel level, BlockPos origin, double range) {
        BlockPos best = null;
        // Compares squared distances to avoid a square root. The <= lets an anchor exactly at
        // range count, and on a tie the later one in iteration wins.
        double bestDist = range * range;
        for (BlockPos pos : ZalrirenAnchors.get(level).anchors().keySet()) {
            double dist = pos.distSqr(origin);
            if (dist <= bestDist) {
                bestDist = dist;
                best = pos;
            }
        }
        return best;
    }

    /**
     * Recompute a level's forced set from its anchors. Safe to call any time state and truth may have diverged.
     * Chunks forced by us but no longer wanted are released, but only chunks we forced ourselves, so another mod's
     * ticket on the same chunk survives. Wanted chunks that are already forced by someone else are left alone.
     */
    public static void reconcile(ServerLevel level) {
        ZalrirenAnchors data = ZalrirenAnchors.get(level);
        // A level with no anchors and no chunks recorded as forced has nothing to apply. Chunks
        // still recorded after their anchors went are released below.
        if (data.isEmpty()) {
            return;
        }
        applyLevel(level, data);
    }

    private static void applyLevel(ServerLevel level, ZalrirenAnchors data) {
        // Anchors may overlap, so the set collapses shared chunks into one key each.
        Set<Long> desired = new LinkedHashSet<>();
        for (ZalrirenAnchors.Anchor anchor : data.anchors().values()) {
            desired.addAll(chunksAround(anchor.pos(), anchor.radius()));
        }

        // The chunks this mod forced itself, as recorded in saved data. Only these may ever be
        // released.
        Set<Long> owned = data.forced();
        Set<Long> next = new LinkedHashSet<>();

        // Release what we forced but no longer want.
        for (long chunk : owned) {
            if (!desired.contains(chunk)) {
                ZalrirenChunks.force(level, chunk, false);
            }
        }

        // Make sure the rest is forced. A chunk we already own is re-forced if it was lost and stays ours. A chunk not
        // yet forced is forced and recorded as ours. A chunk already forced off our books is left to its owner.
        for (long chunk : desired) {
            boolean live = ZalrirenChunks.isForced(level, chunk);
            if (owned.contains(chunk)) {
                if (!live) {
                    ZalrirenChunks.force(level, chunk, true);
                }
                next.add(chunk);
            } else if (!live) {
                ZalrirenChunks.force(level, chunk, true);
                next.add(chunk);
            }
        }

        // Only chunks we actually forced are recorded. A chunk left to another owner is never
        // added, so a later release can't drop their ticket.
        data.setForced(next);
    }

    /** The chunk keys in the square of chunks within radius of the chunk holding a position. */
    public static Set<Long> chunksAround(BlockPos pos, int radius) {
        int cx = SectionPos.blockToSectionCoord(pos.getX());
        int cz = SectionPos.blockToSectionCoord(pos.getZ());
        Set<Long> out = new LinkedHashSet<>();
        // Radius 0 gives the single containing chunk, radius r gives (2r+1)^2 chunks, e.g. r=2 is
        // 25.
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                out.add(ChunkPos.pack(x, z));
            }
        }
        return out;
    }

    /** Would placing or resizing this tether push the server past the global chunk cap. */
    private static boolean exceedsCap(ServerLevel level, ZalrirenAnchors data, BlockPos pos, int radius) {
        // Skips any anchor already at pos so a resize or move counts the new radius instead of
        // both.
        Set<Long> desired = new LinkedHashSet<>();
        for (ZalrirenAnchors.Anchor anchor : data.anchors().values()) {
            if (!anchor.pos().equals(pos)) {
                desired.addAll(chunksAround(anchor.pos(), anchor.radius()));
            }
        }
        desired.addAll(chunksAround(pos, radius));

        // Counts desired chunks, including ones another mod already forces, so the check may
        // refuse slightly earlier than the real forced count.
        int total = desired.size();
        // Other dimensions cannot share chunks, so their forced counts add directly.
        for (ServerLevel other : level.getServer().getAllLevels()) {
            if (other != level) {
                total += ZalrirenAnchors.get(other).forcedChunkCount();
            }
        }
        return total > ZalrirenConfig.maxTotalChunks;
    }

    public static int totalForced(MinecraftServer server) {
        int total = 0;
        for (ServerLevel level : server.getAllLevels()) {
            total += ZalrirenAnchors.get(level).forcedChunkCount();
        }
        return total;
    }

    public static int totalAnchors(MinecraftServer server) {
        int total = 0;
        for (ServerLevel level : server.getAllLevels()) {
            total += ZalrirenAnchors.get(level).anchors().size();
        }
        return total;
    }

    /** Called every server tick. Does light self-healing on a cadence and villager upkeep on the configured interval. */
    public static void tick(MinecraftServer server) {
        ticks++;

        // Every 100 ticks, about five seconds at 20 ticks per second, repair forced state and drop
        // anchors whose block is gone.
        if (ticks % 100 == 0) {
            for (ServerLevel level : server.getAllLevels()) {
                reconcile(level);
                verifyBlocks(level);
            }
        }

        // Floor of 20 ticks keeps a low or zero config from running upkeep every tick or dividing
        // by zero.
        int interval = Math.max(20, ZalrirenConfig.upkeepIntervalTicks);
        if (ZalrirenConfig.keepGolemConditions && ticks % interval == 0) {
            for (ServerLevel level : server.getAllLevels()) {
                upkeepVillagers(level);
            }
        }
    }

    /**
     * Drop anchors whose real block no longer exists, so breaking a tether anchor by any means, a piston, a command, a
     * mod block, without firing its removal hook still releases its chunks. Only loaded, non-virtual anchors are
     * checked.
     */
    private static void verifyBlocks(ServerLevel level) {
        ZalrirenAnchors data = ZalrirenAnchors.get(level);
        if (data.anchors().isEmpty()) {
            return;
        }
        // Collected first and removed after, because remove changes the anchor map being iterated.
        List<BlockPos> gone = new ArrayList<>();
        for (Map.Entry<BlockPos, ZalrirenAnchors.Anchor> e : data.anchors().entrySet()) {
            BlockPos pos = e.getKey();
            // Unloaded chunks are skipped so the check never loads a chunk, and virtual anchors
            // have no block to find.
            if (e.getValue().virtual() || !level.hasChunkAt(pos)) {
                continue;
            }
            if (!level.getBlockState(pos).is(ZalrirenBlocks.LOAD_ANCHOR.get())) {
                gone.add(pos);
            }
        }
        for (BlockPos pos : gone) {
            Zalriren.LOGGER.info("[ZalriRen] anchor at {} in {} is gone, releasing its chunks",
                    pos, level.dimension().identifier());
            remove(level, pos);
        }
    }

    /** Refresh the last-slept memory of villagers near each anchor so they keep meeting the Iron Golem spawn conditions. */
    private static void upkeepVillagers(ServerLevel level) {
        ZalrirenAnchors data = ZalrirenAnchors.get(level);
        if (data.anchors().isEmpty()) {
            return;
        }
        long gameTime = level.getGameTime();
        for (ZalrirenAnchors.Anchor anchor : data.anchors().values()) {
            BlockPos pos = anchor.pos();
            // Half-width reaches the far edge of the outermost chunk ring, e.g. radius 2 gives 40
            // blocks, measured from the block not the chunk centre.
            double half = (anchor.radius() + 0.5d) * 16d;
            // Spans the full build height so villagers at any Y in the footprint are covered.
            AABB box = new AABB(pos.getX() - half, level.getMinY(), pos.getZ() - half,
                    pos.getX() + half, level.getMaxY() + 1, pos.getZ() + half);

            for (Villager villager : level.getEntitiesOfClass(Villager.class, box)) {
                villager.getBrain().setMemory(MemoryModuleType.LAST_SLEPT, gameTime);
            }
        }
    }
}
