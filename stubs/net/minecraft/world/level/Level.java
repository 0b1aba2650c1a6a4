// Stand-in for the game's level: the parts a block sees, on the server side only.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    public static final ResourceKey OVERWORLD = ResourceKey.minecraft("overworld");
    public static final ResourceKey NETHER = ResourceKey.minecraft("the_nether");
    public static final ResourceKey END = ResourceKey.minecraft("the_end");

    public boolean isClientSide() { return false; }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // Printed here with volume ignored; the game sends it to nearby clients.
        System.out.printf("[sound] %s at %.1f %.1f %.1f, pitch %.1f%n", sound.location(), x, y, z, pitch);
    }
}
