/*
 * Builds the /zalriren command tree, which only game-master-level sources may run, and routes each
 * subcommand to a handler. Each handler delegates to ZalrirenManager and ZalrirenAnchors, then
 * reports back through translatable messages. Each handler's int return becomes the command's
 * result: a chunk count, an anchor count, 1 or 0. The add, radius and remove subcommands act in
 * the source's own level: add anchors the block containing the source's position, while radius and
 * remove pick the nearest anchor within PICK_RANGE. The status, list and clear subcommands walk
 * every loaded level.
 */
package com.zalriren;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;

/**
 * {@code /zalriren}: operator command to inspect, add, resize and remove anchors.
 */
public final class ZalrirenCommands {

    /**
     * Passed as the search range to nearestAnchor by both radius and remove.
     */
    private static final double PICK_RANGE = 16.0;

    private ZalrirenCommands() {
    }

    /**
     * The radius argument is bounded to 0..32 by the parser. When add is given no radius, the
     * lambda reads ZalrirenConfig.defaultRadius at run time, so a config reload takes effect
     * without re-registering the command.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("zalriren")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("status")
                        .executes(ZalrirenCommands::status))
                .then(Commands.literal("list")
                        .executes(ZalrirenCommands::list))
                .then(Commands.literal("add")
                        .executes(ctx -> add(ctx, ZalrirenConfig.defaultRadius))
                        .then(Commands.argument("radius", IntegerArgumentType.integer(0, 32))
                                .executes(ctx -> add(ctx, IntegerArgumentType.getInteger(ctx, "radius")))))
                .then(Commands.literal("radius")
                        .then(Commands.argument("radius", IntegerArgumentType.integer(0, 32))
                                .executes(ctx -> radius(ctx, IntegerArgumentType.getInteger(ctx, "radius")))))
                .then(Commands.literal("remove")
                        .executes(ZalrirenCommands::remove))
                .then(Commands.literal("clear")
                        .executes(ZalrirenCommands::clear)));
    }

    /**
     * Reports anchor and forced-chunk totals against the cap, the player count, whether golem
     * upkeep is on, and, on a dedicated server only, its pause-when-empty setting. Returns the
     * forced-chunk total.
     */
    private static int status(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        MinecraftServer server = source.getServer();

        int forced = ZalrirenManager.totalForced(server);
        source.sendSuccess(() -> Component.translatable("zalriren.cmd.status",
                ZalrirenManager.totalAnchors(server), forced, ZalrirenConfig.maxTotalChunks,
                server.getPlayerCount()), false);
        source.sendSuccess(() -> Component.translatable("zalriren.cmd.status.golem",
                Component.translatable(ZalrirenConfig.keepGolemConditions
                        ? "zalriren.cmd.on" : "zalriren.cmd.off")), false);
        // The pause setting belongs to the dedicated server, so integrated servers skip this line.
        if (server instanceof DedicatedServer dedicated) {
            int seconds = dedicated.pauseWhenEmptySeconds();
            source.sendSuccess(() -> Component.translatable("zalriren.cmd.status.pause", seconds), false);
        }
        return forced;
    }

    /**
     * Prints one line per anchor across all levels, and returns how many it printed.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        int count = 0;
        for (ServerLevel level : source.getServer().getAllLevels()) {
            ZalrirenAnchors data = ZalrirenAnchors.get(level);
            for (Map.Entry<BlockPos, ZalrirenAnchors.Anchor> e : data.anchors().entrySet()) {
                count++;
                BlockPos pos = e.getKey();
                ZalrirenAnchors.Anchor a = e.getValue();
                // The covered square's side length in chunks; for example, radius 2 gives 2*2+1 =
                // 5, shown as 5 by 5.
                int side = a.radius() * 2 + 1;
                source.sendSuccess(() -> Component.translatable("zalriren.cmd.entry",
                        level.dimension().identifier().toString(),
                        pos.getX(), pos.getY(), pos.getZ(),
                        a.radius(), side, side,
                        data.appliedAt(pos).size(),
                        Component.translatable(a.virtual() ? "zalriren.cmd.virtual" : "zalriren.cmd.block")),
                        false);
            }
        }
        // With no anchors anywhere, a single "none" line is sent so the command never replies with
        // silence.
        if (count == 0) {
            source.sendSuccess(() -> Component.translatable("zalriren.cmd.none"), false);
        }
        return count;
    }

    /**
     * Places a virtual anchor, meaning no block is needed, at the block containing the source's
     * position.
     */
    private static int add(CommandContext<CommandSourceStack> ctx, int radius) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        BlockPos pos = BlockPos.containing(source.getPosition());

        ZalrirenManager.Result result = ZalrirenManager.place(level, pos, radius, true);
        // A LIMIT result means the total-chunk cap would be exceeded; the command fails and
        // returns 0.
        if (result == ZalrirenManager.Result.LIMIT) {
            source.sendFailure(Component.translatable("zalriren.msg.limit", ZalrirenConfig.maxTotalChunks));
            return 0;
        }
        // The success message and the return value both use the recomputed number of chunks this
        // anchor covers.
        int kept = ZalrirenAnchors.get(level).appliedAt(pos).size();
        source.sendSuccess(() -> Component.translatable("zalriren.cmd.added",
                pos.getX(), pos.getY(), pos.getZ(), kept), true);
        return kept;
    }

    /**
     * Resizes the anchor nearest the source rather than one at an exact position.
     */
    private static int radius(CommandContext<CommandSourceStack> ctx, int radius) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        BlockPos origin = BlockPos.containing(source.getPosition());

        BlockPos pos = ZalrirenManager.nearestAnchor(level, origin, PICK_RANGE);
        if (pos == null) {
            source.sendFailure(Component.translatable("zalriren.cmd.nonearby"));
            return 0;
        }
        ZalrirenManager.Result result = ZalrirenManager.setRadius(level, pos, radius);
        // A larger radius can hit the chunk cap, in which case the command reports the cap and
        // returns 0.
        if (result == ZalrirenManager.Result.LIMIT) {
            source.sendFailure(Component.translatable("zalriren.msg.limit", ZalrirenConfig.maxTotalChunks));
            return 0;
        }
        int kept = ZalrirenAnchors.get(level).appliedAt(pos).size();
        source.sendSuccess(() -> Component.translatable("zalriren.cmd.radius",
                pos.getX(), pos.getY(), pos.getZ(), radius, kept), true);
        return kept;
    }

    /**
     * Removes the nearest anchor within range and returns 1 on success, or 0 if none was found.
     */
    private static int remove(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.getLevel();
        BlockPos origin = BlockPos.containing(source.getPosition());

        BlockPos pos = ZalrirenManager.nearestAnchor(level, origin, PICK_RANGE);
        if (pos == null) {
            source.sendFailure(Component.translatable("zalriren.cmd.nonearby"));
            return 0;
        }
        ZalrirenManager.remove(level, pos);
        source.sendSuccess(() -> Component.translatable("zalriren.cmd.removed",
                pos.getX(), pos.getY(), pos.getZ()), true);
        return 1;
    }

    /**
     * Sums removeAll over every level and returns the number of anchors removed.
     */
    private static int clear(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        int removed = 0;
        for (ServerLevel level : source.getServer().getAllLevels()) {
            removed += ZalrirenManager.removeAll(level);
        }
        // The message lambda needs an effectively final value, and removed is reassigned in the
        // loop, so a copy is taken here.
        int total = removed;
        source.sendSuccess(() -> Component.translatable("zalriren.cmd.cleared", total), true);
        return removed;
    }
}
