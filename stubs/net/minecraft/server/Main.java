// Stand-in for the game's server launcher, the example's host side: the operator's console.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/**
 * Unlike the game's launcher, this reads test words that act through one player.
 */
public final class Main {
    private static final Identifier ANCHOR = Identifier.fromNamespaceAndPath("zalriren", "load_anchor");
    private static final String WORDS = "Words: /<command>, tp <x> <y> <z> [overworld|the_nether|the_end], op <level>, "
            + "place|use|sneak-use|break|wipe <x> <y> <z>, forceload add|remove <chunkX> <chunkZ>, forced, "
            + "villager <x> <y> <z>, villagers, tick <n>, reload, stop";

    private final Path root;
    private final DedicatedServer server;
    private final ServerPlayer player;
    private boolean running = true;

    public Main(Path root) {
        this.root = root;
        ModLoader.load(root);
        server = new DedicatedServer(root);
        // Every test starts with this level-4 player at 0 64 0 in the overworld.
        player = new ServerPlayer(server.getLevel(Level.OVERWORLD), new Vec3(0, 64, 0), 4);
        server.addPlayer(player);
        server.start();
        System.out.println("Server started in " + root.toAbsolutePath() + ". " + WORDS);
    }

    public static void main(String[] args) throws IOException {
        Main console = new Main(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (console.running && (line = in.readLine()) != null) {
            console.run(line);
        }
        if (console.running) {
            console.run("stop");
        }
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        ServerLevel level = player.level();
        try {
            if (line.trim().startsWith("/")) {
                server.getCommandDispatcher().execute(line.trim().substring(1), player.createCommandSourceStack());
                return;
            }
            switch (words[0]) {
                case "tp" -> player.teleportTo(words.length > 4 ? server.getLevel(ResourceKey.minecraft(words[4])) : level, vec(words));
                case "op" -> player.setPermissionLevel(Integer.parseInt(words[1]));
                case "place" -> level.setBlock(pos(words), ((Block) ModLoader.registered("block", ANCHOR)).defaultBlockState());
                case "use", "sneak-use" -> {
                    player.setShiftKeyDown(words[0].equals("sneak-use"));
                    level.getBlockState(pos(words)).useWithoutItem(level, player, new BlockHitResult(pos(words)));
                    player.setShiftKeyDown(false);
                }
                // In the game the second argument of removeBlock is isMoving, not a break-or-wipe
                // flag.
                case "break" -> level.removeBlock(pos(words), true);
                case "wipe" -> level.removeBlock(pos(words), false);
                case "forceload" -> level.setChunkForced(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                        words[1].equals("add"));
                case "forced" -> {
                    TreeSet<String> chunks = new TreeSet<>();
                    level.getForceLoadedChunks().forEach(c -> chunks.add("[" + ChunkPos.getX(c) + ", " + ChunkPos.getZ(c) + "]"));
                    System.out.println(chunks.size() + " forced chunk(s) in " + level.dimension().identifier() + ": "
                            + String.join(" ", chunks));
                }
                case "villager" -> level.addFreshEntity(new Villager(vec(words)));
                case "villagers" -> {
                    double far = Double.MAX_VALUE;
                    for (Villager v : level.getEntitiesOfClass(Villager.class, new AABB(-far, -far, -far, far, far, far))) {
                        System.out.println("villager at " + BlockPos.containing(v.position()) + ": LAST_SLEPT "
                                + v.getBrain().getMemory(MemoryModuleType.LAST_SLEPT).map(String::valueOf).orElse("none"));
                    }
                }
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        server.tickServer();
                    }
                }
                case "reload" -> ModLoader.loadConfig(root, true);
                case "stop" -> {
                    server.stopServer();
                    running = false;
                    System.out.println("Server stopped");
                }
                default -> System.out.println(WORDS);
            }
        } catch (CommandSyntaxException e) {
            System.out.println("[error] " + e.getMessage());
        } catch (Exception e) {
            System.out.println("Cannot run '" + line + "' (" + e + "). " + WORDS);
        }
    }

    private static BlockPos pos(String[] words) { return BlockPos.containing(vec(words)); }

    private static Vec3 vec(String[] words) {
        return new Vec3(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
    }
}
