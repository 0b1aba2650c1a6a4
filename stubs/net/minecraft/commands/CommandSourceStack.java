// Stand-in for the game's command source; feedback and errors are printed to the output.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * Prints to standard output and ignores broadcastToAdmins, which in the game also tells other
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) { System.out.println("[error] " + message.getString()); }
}
