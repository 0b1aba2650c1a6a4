// Stand-in for the game's axis-aligned box, its maximum edges exclusive.
package net.minecraft.world.phys;

public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public boolean contains(Vec3 pos) {
        return pos.x() >= minX && pos.x() < maxX && pos.y() >= minY && pos.y() < maxY
                && pos.z() >= minZ && pos.z() < maxZ;
    }
}
