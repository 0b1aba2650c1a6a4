// Stand-in for the game's outcome of a player's interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS
}
