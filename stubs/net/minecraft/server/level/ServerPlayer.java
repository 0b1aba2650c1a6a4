// Stand-in for the game's player on the server; the action bar is printed to the output.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private ServerLevel level;
    private Vec3 position;
    private int permissionLevel;

    public ServerPlayer(ServerLevel level, Vec3 position, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel level() { return level; }

    public void teleportTo(ServerLevel level, Vec3 position) {
        this.level = level;
        this.position = position;
    }

    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public CommandSourceStack createCommandSourceStack() {
        // The source here carries no entity, name or rotation, unlike the game's, which runs as
        // this player.
        return new CommandSourceStack(level.getServer(), level, position, permissionLevel);
    }

    public void sendOverlayMessage(Component message) { System.out.println("[action bar] " + message.getString()); }
}
