// Stand-in for the game's player: what a block sees of whoever clicks it.
package net.minecraft.world.entity.player;

public abstract class Player {
    private boolean shiftKeyDown;

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
}
