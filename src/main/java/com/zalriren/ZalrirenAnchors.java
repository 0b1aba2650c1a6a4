/*
 * Keeps, for each dimension, a saved record of every anchor and of the set of chunks the mod last
 * forced there, and writes both to disk through the codecs below. Callers fetch the store with
 * get, change anchors through put, drop and clearAnchors, and record the outcome of each force
 * pass with setForced. Every mutator calls setDirty only when something may have changed, so an
 * unchanged store is not rewritten. The chunks an anchor covers are never saved; appliedAt
 * recomputes them from position and radius.
 */
package com.zalriren;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Per-dimension persistent store of the anchors and of the chunks this mod
 * has forced. One record per anchor position.
 */
public final class ZalrirenAnchors extends SavedData {

    /**
     * One anchor: its block position, its radius in chunks, and whether it was added without a
     * physical block.
     */
    public record Anchor(BlockPos pos, int radius, boolean virtual) {
        /**
         * The virtual field is optional, so a saved entry that lacks it decodes as false.
         */
        public static final Codec<Anchor> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(Anchor::pos),
                Codec.INT.fieldOf("radius").forGetter(Anchor::radius),
                Codec.BOOL.optionalFieldOf("virtual", false).forGetter(Anchor::virtual)
        ).apply(i, Anchor::new));
    }

    /**
     * Both lists are optional and default to empty, so a missing or blank save decodes to an empty
     * store.
     */
    public static final Codec<ZalrirenAnchors> CODEC = RecordCodecBuilder.create(i -> i.group(
            Anchor.CODEC.listOf().optionalFieldOf("anchors", List.of()).forGetter(ZalrirenAnchors::anchorList),
            Codec.LONG.listOf().optionalFieldOf("forced", List.of()).forGetter(ZalrirenAnchors::forcedList)
    ).apply(i, ZalrirenAnchors::new));

    /**
     * The no-argument constructor supplies a fresh store when none is saved; the last argument is
     * passed as null.
     */
    public static final SavedDataType<ZalrirenAnchors> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(Zalriren.MODID, "anchors"), ZalrirenAnchors::new, CODEC, null);

    /**
     * Keyed by an immutable position; insertion order is kept, so list output and saved order
     * follow placement order.
     */
    private final Map<BlockPos, Anchor> anchors = new LinkedHashMap<>();
    // Exactly what was last applied; only a real change marks the data dirty.
    private final Set<Long> forced = new LinkedHashSet<>();

    public ZalrirenAnchors() {
    }

    /**
     * Used only by the codec; if two saved entries share a position, the later one replaces the
     * earlier.
     */
    private ZalrirenAnchors(List<Anchor> anchors, List<Long> forced) {
        for (Anchor a : anchors) this.anchors.put(a.pos(), a);
        this.forced.addAll(forced);
    }

    public static ZalrirenAnchors get(ServerLevel level) {
        // Returns the level's existing store, or creates, registers and returns an empty one on
        // first access.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    private List<Anchor> anchorList() {
        // Copies into a new list so the codec receives a snapshot rather than the live map.
        return new ArrayList<>(anchors.values());
    }

    private List<Long> forcedList() {
        return new ArrayList<>(forced);
    }

    // -------- anchors --------

    public Map<BlockPos, Anchor> anchors() {
        // Read-only view; changes must go through put or drop so that setDirty is called.
        return Collections.unmodifiableMap(anchors);
    }

    public Anchor anchorAt(BlockPos pos) {
        return anchors.get(pos);
    }

    public void put(BlockPos pos, int radius, boolean virtual) {
        // Both the key and the record take an immutable copy, because a mutable position could
        // change after it is stored. An anchor already at this position is replaced, and the store
        // is marked dirty even if nothing differs.
        anchors.put(pos.immutable(), new Anchor(pos.immutable(), radius, virtual));
        setDirty();
    }

    public void drop(BlockPos pos) {
        // Marks dirty only when a record was actually removed, so dropping an absent position
        // costs no save.
        if (anchors.remove(pos) != null) setDirty();
    }

    /** Removes every anchor record. */
    public void clearAnchors() {
        // The isEmpty guard keeps a clear on an empty store from forcing a save.
        if (!anchors.isEmpty()) {
            anchors.clear();
            setDirty();
        }
    }

    /** The chunks one anchor keeps alive — computed, never stored. Empty when
        no anchor stands here. */
    public Set<Long> appliedAt(BlockPos pos) {
        Anchor a = anchors.get(pos);
        return a == null ? Set.of() : ZalrirenManager.chunksAround(pos, a.radius());
    }

    /** The chunks last forced by this mod. */
    public Set<Long> forced() {
        return Collections.unmodifiableSet(forced);
    }

    public void setForced(Set<Long> chunks) {
        // Set equality ignores order, so the same chunks in a different order count as no change
        // and nothing is marked dirty.
        if (chunks.equals(forced)) return;
        forced.clear();
        forced.addAll(chunks);
        setDirty();
    }

    public int forcedChunkCount() {
        return forced.size();
    }

    public boolean isEmpty() {
        // True only when there are no anchors and no forced chunks left to release.
        return anchors.isEmpty() && forced.isEmpty();
    }
}
