// Stand-in for the game's block position: three whole coordinates, compared by value.
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.mojang.serialization.Codec;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {
    public static final Codec<BlockPos> CODEC = Codec.of(pos -> {
        JsonArray array = new JsonArray();
        array.add(pos.x);
        array.add(pos.y);
        array.add(pos.z);
        return array;
    }, json -> {
        JsonArray array = json.getAsJsonArray();
        return new BlockPos(array.get(0).getAsInt(), array.get(1).getAsInt(), array.get(2).getAsInt());
    });

    public static BlockPos containing(Vec3 position) {
        return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public BlockPos immutable() { return this; }

    public double distSqr(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Prints as x y z, unlike the game's BlockPos{x=..., y=..., z=...}.
     */
    @Override
    public String toString() { return x + " " + y + " " + z; }
}
