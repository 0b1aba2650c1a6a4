/*
 * Declares the mod's common config spec and mirrors each value into a plain static field that the
 * rest of the code reads. The fields start at the spec defaults, so reads before the config loads
 * still get sensible values. Loading and reloading both call pull, which copies the current values
 * and then makes the default radius no larger than the maximum radius.
 */
package com.zalriren;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * User-tunable settings.
 *
 * Call sites read the cached fields, which refresh when the config loads or
 * reloads.
 */
@EventBusSubscriber(modid = Zalriren.MODID)
public final class ZalrirenConfig {

    /**
     * The builder is used only while the static fields below initialise, so it must stay declared
     * before them.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.IntValue DEFAULT_RADIUS = BUILDER
            .comment("Radius, in chunks, a freshly placed anchor keeps loaded (0 = its own chunk only).")
            .defineInRange("chunks.defaultRadius", 2, 0, 32);

    private static final ModConfigSpec.IntValue MAX_RADIUS = BUILDER
            .comment("Largest radius an anchor may be set to by right-clicking or by command.")
            .defineInRange("chunks.maxRadius", 8, 0, 32);

    private static final ModConfigSpec.IntValue MAX_TOTAL_CHUNKS = BUILDER
            .comment("Server-wide safety cap on how many chunks ZalriRen may keep loaded at once.")
            .defineInRange("chunks.maxTotalChunks", 512, 1, 100_000);

    private static final ModConfigSpec.BooleanValue KEEP_GOLEM_CONDITIONS = BUILDER
            .comment(
                    "Refresh the LAST_SLEPT brain memory of villagers inside anchored areas.",
                    "Vanilla only lets villagers summon an iron golem while they have slept within the",
                    "last 24000 ticks, so a trap whose villagers cannot reach a bed stalls after ~20 min.",
                    "Set to false to leave villagers completely vanilla.")
            .define("village.keepGolemConditions", true);

    private static final ModConfigSpec.IntValue UPKEEP_INTERVAL = BUILDER
            .comment("Ticks between villager upkeep sweeps.")
            .defineInRange("village.upkeepIntervalTicks", 200, 20, 24000);

    private static final ModConfigSpec.BooleanValue DISABLE_PAUSE_WHEN_EMPTY = BUILDER
            .comment(
                    "Turn off vanilla's 'pause-when-empty-seconds' on this dedicated server.",
                    "Since 1.21.5 a dedicated server stops its ENTIRE tick loop after that many seconds",
                    "with no players (default 60), which stops every farm no matter how it is built.",
                    "ZalriRen rewrites the value to 0 in server.properties once, on the first start.",
                    "Set to false if you would rather manage that setting yourself.")
            .define("server.disablePauseWhenEmpty", true);

    /**
     * Must be built after every define call above, because values defined later would not be part
     * of the spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Each default here matches its spec default, which covers any read that happens before the
     * first load event.
     */
    public static int defaultRadius = 2;
    public static int maxRadius = 8;
    public static int maxTotalChunks = 512;
    public static boolean keepGolemConditions = true;
    public static int upkeepIntervalTicks = 200;
    public static boolean disablePauseWhenEmpty = true;

    private ZalrirenConfig() {
    }

    @SubscribeEvent
    public static void onLoad(ModConfigEvent.Loading event) {
        pull();
    }

    @SubscribeEvent
    public static void onReload(ModConfigEvent.Reloading event) {
        pull();
    }

    private static void pull() {
        // Returns early when the spec is not loaded, so the cached fields keep their previous
        // values.
        if (!SPEC.isLoaded()) return;
        defaultRadius = DEFAULT_RADIUS.get();
        maxRadius = MAX_RADIUS.get();
        maxTotalChunks = MAX_TOTAL_CHUNKS.get();
        keepGolemConditions = KEEP_GOLEM_CONDITIONS.get();
        upkeepIntervalTicks = UPKEEP_INTERVAL.get();
        disablePauseWhenEmpty = DISABLE_PAUSE_WHEN_EMPTY.get();

        // The two ranges are checked independently, so the default radius could exceed the
        // maximum; for example, defaultRadius 10 with maxRadius 8 is lowered to 8.
        if (defaultRadius > maxRadius) defaultRadius = maxRadius;
    }
}
