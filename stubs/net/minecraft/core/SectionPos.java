// Stand-in for the game's section position: a block coordinate's chunk coordinate.
package net.minecraft.core;

public final class SectionPos {
    public static int blockToSectionCoord(int blockCoord) { return blockCoord >> 4; }
}
