// Stand-in for the game's server: its three levels, its players, its commands and its lifecycle events.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public abstract class MinecraftServer {
    private final Map<ResourceKey, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    protected MinecraftServer(Path root) {
        for (ResourceKey dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            Path folder = root.resolve("world").resolve("dimensions")
                    .resolve(dimension.identifier().namespace()).resolve(dimension.identifier().path());
            levels.put(dimension, new ServerLevel(this, dimension, folder.resolve("data")));
        }
    }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public ServerLevel getLevel(ResourceKey dimension) { return levels.get(dimension); }
    public int getPlayerCount() { return players.size(); }
    public void addPlayer(ServerPlayer player) { players.add(player); }
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return dispatcher; }

    public void start() {
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void tickServer() {
        levels.values().forEach(ServerLevel::tick);
        // No ServerTickEvent.Pre is posted here, while NeoForge posts one before the levels tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stopServer() throws IOException {
        // Only each level's saved data is written here; the game's stopServer also saves chunks
        // and players and closes the levels.
        for (ServerLevel level : levels.values()) level.getDataStorage().saveAndJoin();
    }
}
