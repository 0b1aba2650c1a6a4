// Stand-in for the game's villager: where it stands, and its brain.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.phys.Vec3;

public class Villager {
    private final Vec3 position;
    private final Brain brain = new Brain();

    public Villager(Vec3 position) { this.position = position; }
    public Vec3 position() { return position; }
    public Brain getBrain() { return brain; }
}
