package com.zalriren;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Wires the mod into the server lifecycle: startup reconcile, per-tick update, and
 * command registration.
 */
public final class ZalrirenEvents {

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private ZalrirenEvents() {}

    /**
     * Reconciles forced-chunk state for every level on startup and logs how many
     * anchors and chunks are kept loaded.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // Runs before the reconcile loop so the pause override is in place before any anchors are
        // counted or ticked.
        unpauseEmptyServer(server);
        for (ServerLevel level : server.getAllLevels()) {
            ZalrirenManager.reconcile(level);
        }
        Zalriren.LOGGER.info("[ZalriRen] {} anchor(s) keeping {} chunk(s) loaded and ticking",
                ZalrirenManager.totalAnchors(server), ZalrirenManager.totalForced(server));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        ZalrirenManager.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ZalrirenCommands.register(event.getDispatcher());
    }

    /**
     * An empty dedicated server pauses itself (vanilla's pause-when-empty).
     * A paused server ticks nothing at all, so an anchored farm would stop that
     * many seconds after the last player leaves. When enabled in the config, the
     * behaviour is disabled and the override is logged.
     */
    private static void unpauseEmptyServer(MinecraftServer server) {
        // Only a dedicated server exposes the pause setting; other server types, or the config
        // option being off, leave it untouched.
        if (!ZalrirenConfig.disablePauseWhenEmpty || !(server instanceof DedicatedServer dedicated)) {
            return;
        }
        // A value of 0 or below means pausing is already off, so nothing is changed or logged;
        // only a positive setting is overridden.
        int seconds = dedicated.pauseWhenEmptySeconds();
        if (seconds <= 0) {
            return;
        }
        dedicated.setPauseWhenEmptySeconds(0);
        Zalriren.LOGGER.info(
                "[ZalriRen] server.properties: pause-when-empty-seconds {} -> 0 "
                        + "(a paused server ticks nothing at all, so farms would stop {}s after the last player left)",
                seconds, seconds);
    }
}
