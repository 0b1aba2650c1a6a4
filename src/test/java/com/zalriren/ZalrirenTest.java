/*
 * Drives the mod from the example console as an operator would and checks what it prints. Standard
 * output and error are sent once into the shared buffer OUT, and the text of the first mod load is
 * kept in loaded. Each test then gets its own temporary root and a new console on it, runs console
 * lines with run, and searches the returned text with has. config and restart write files under
 * the root before reloading or starting a new console, and after each test the config file is
 * removed and reloaded.
 */
package com.zalriren;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of JOBS.md, then the rules they rest on, run from the example server console as an
 * operator would, on a server of its own for each test.
 */
class ZalrirenTest {
    /**
     * Every line the console and the mod print lands here; run empties it first, so each result
     * holds only the output of that call's lines.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static String loaded;

    /**
     * An instance field, so JUnit gives each test a new directory and one test's saves do not
     * reach another.
     */
    @TempDir
    Path root;
    private Main console;

    @BeforeAll
    static void load(@TempDir Path dir) {
        // One autoflushing stream for both out and err, so text on either is captured in the order
        // it is printed.
        PrintStream print = new PrintStream(OUT, true);
        System.setOut(print);
        System.setErr(print);
        // Loads the mod into a directory of its own, apart from every test root; Main loads it
        // again on each start.
        ModLoader.load(dir);
        // Read at once, before any run or restart resets OUT and clears the registration lines.
        loaded = OUT.toString();
    }

    @BeforeEach
    void start() {
        // Start-up text goes into OUT but is cleared by the next run; restart is the way to read
        // it.
        console = new Main(root);
    }

    @AfterEach
    void restoreConfig() throws IOException {
        // Deletes any config this test wrote and reloads, so its settings are not the ones left
        // loaded when the next test begins.
        Files.deleteIfExists(root.resolve("config/zalriren-common.toml"));
        run("reload");
    }

    private String run(String... lines) {
        OUT.reset();
        for (String line : lines) {
            console.run(line);
        }
        return OUT.toString();
    }

    private void config(String toml) throws IOException {
        // writeString does not create parent folders, so the config folder is made first if it is
        // missing.
        Files.createDirectories(root.resolve("config"));
        Files.writeString(root.resolve("config/zalriren-common.toml"), toml);
        run("reload");
    }

    // Stops the server, and starts it again on the same root, with these server.properties if given.
    private String restart(String... properties) throws IOException {
        // The old console is stopped before a new one starts on the same root, and anchors survive
        // the restart.
        run("stop");
        if (properties.length > 0) {
            // Written before the new console is built, so its start-up reads these properties.
            Files.writeString(root.resolve("server.properties"), properties[0]);
        }
        // Drops the stop output, leaving only what the new console prints while starting, such as
        // the anchor count or the pause change.
        OUT.reset();
        console = new Main(root);
        return OUT.toString();
    }

    private static void has(String out, String... parts) {
        for (String part : parts) {
            // The message is built only on failure and shows all the output the part was sought
            // in.
            assertTrue(out.contains(part), () -> "no '" + part + "' in:\n" + out);
        }
    }

    @Test
    void loadRegistersBlockItemConfigAndOnlyTheFunctionalTab() {
        has(loaded, "blocks [zalriren:load_anchor], items [zalriren:load_anchor], configs [COMMON]",
                "Creative tab minecraft:functional_blocks: [zalriren:load_anchor]");
        // Equal first and last index means Creative tab is printed once, so no other tab gets the
        // anchor.
        assertTrue(loaded.indexOf("Creative tab") == loaded.lastIndexOf("Creative tab"), loaded);
    }

    @Test
    void configIsReadOnReloadAndDefaultRadiusIsCutToMaxRadius() throws IOException {
        // maxRadius 3 caps defaultRadius 5, so a placed anchor covers (2*3+1)^2 = 49 chunks, not
        // 121.
        config("[chunks]\ndefaultRadius = 5\nmaxRadius = 3\n");
        has(run("place 0 64 0", "forced"), "49 forced chunk(s)");
    }

    @Test
    void placeForcesTheSquareAtDefaultRadius() {
        // With no config file the radius is 2: (2*2+1)^2 = 25 chunks.
        has(run("place 0 64 0", "forced"), "25 forced chunk(s)");
    }

    @Test
    void useGrowsAndSneakUseShrinksWrappingAtBothEnds() throws IOException {
        config("[chunks]\ndefaultRadius = 0\nmaxRadius = 1\n");
        // From radius 0 with maxRadius 1, use grows to 1 (9 chunks), a second use wraps past the
        // max to 0 (1 chunk), and sneak-use wraps below 0 back to 1; the bell plays at the block's
        // centre.
        has(run("place 0 64 0", "use 0 64 0"), "[action bar] Anchor radius 1: 3x3 chunks, 9 kept loaded",
                "[sound] minecraft:block.note_block.bell at 0.5 64.5 0.5, pitch 1.4");
        has(run("use 0 64 0", "forced"), "Anchor radius 0: 1x1 chunks", "1 forced chunk(s)");
        has(run("sneak-use 0 64 0"), "Anchor radius 1: 3x3 chunks");
    }

    @Test
    void breakReleasesTheChunks() {
        has(run("place 0 64 0", "break 0 64 0", "forced"), "0 forced chunk(s)");
    }

    @Test
    void statusReportsCountsUpkeepAndPause() {
        has(run("place 0 64 0", "/zalriren status"), "1 anchor(s) keeping 25 chunk(s) loaded, cap 512, 1 player(s) online\n"
                + "Golem upkeep: on\nPause when empty: 0 seconds");
    }

    @Test
    void listShowsEveryAnchorInEveryDimensionOrNone() {
        has(run("/zalriren list"), "No anchors");
        has(run("place 0 64 0", "tp 100 64 100 the_nether", "/zalriren add 1", "/zalriren list"),
                "minecraft:overworld at 0 64 0: radius 2 (5x5), 25 chunk(s), block",
                "minecraft:the_nether at 100 64 100: radius 1 (3x3), 9 chunk(s), virtual");
    }

    @Test
    void addPlacesAVirtualAnchorAtTheSendersBlock() {
        // Positions are floored, so x 40.7 becomes 40 and z -3.2 becomes -4; radius 1 keeps 9
        // chunks.
        has(run("tp 40.7 70 -3.2", "/zalriren add 1", "forced"),
                "Added a virtual anchor at 40 70 -4 keeping 9 chunk(s) loaded", "9 forced chunk(s)");
    }

    @Test
    void radiusResizesTheNearestAnchorWithin16Blocks() {
        // The player starts at 0 64 0, 10 blocks from the first anchor; radius 3 there covers
        // chunks -3..3 square, 49, and the anchor at x 100 (chunk 6) keeps 25 more, from 4 to 8 in
        // x, with no overlap: 74.
        has(run("place 10 64 0", "place 100 64 0", "/zalriren radius 3", "forced"),
                "Anchor at 10 64 0 set to radius 3, 49 chunk(s)", "74 forced chunk(s)");
        // From 0 64 40 the nearest anchor is about 41 blocks away.
        has(run("tp 0 64 40", "/zalriren radius 1"), "[error] No anchor within 16 blocks");
    }

    @Test
    void removeDropsTheNearestAnchorWithin16Blocks() {
        // Exactly 16 blocks away still counts; the second remove finds nothing.
        has(run("place 0 64 16", "/zalriren remove", "forced", "/zalriren remove"),
                "Removed the anchor at 0 64 16", "0 forced chunk(s)", "[error] No anchor within 16 blocks");
    }

    @Test
    void clearRemovesTheAnchorsOfEveryDimension() {
        has(run("place 0 64 0", "tp 0 64 0 the_end", "/zalriren add", "/zalriren clear", "/zalriren list", "forced"),
                "Removed 2 anchor(s)", "No anchors", "0 forced chunk(s) in minecraft:the_end");
    }

    @Test
    void onlyOperatorsMayRunItAndTheRadiusIsBounded() {
        // 40 is refused by the argument bound of 0 to 32 before any anchor is looked at.
        has(run("/zalriren radius 40"), "[error] Integer must be from 0 to 32, found 40");
        // The player starts at permission level 4; at level 0 the requirement hides the command,
        // so the words are unknown.
        has(run("op 0", "/zalriren status"), "[error] Unknown or incomplete command");
    }

    @Test
    void anchorsOfTwoDimensionsAndTheirChunksComeBackAfterARestart() throws IOException {
        run("place 0 64 0", "tp 0 64 0 the_nether", "/zalriren add 1");
        // 25 overworld chunks at radius 2 plus 9 nether chunks at radius 1 make 34.
        has(restart(), "2 anchor(s) keeping 34 chunk(s) loaded");
        has(run("forced", "tp 0 64 0 the_nether", "forced"), "25 forced chunk(s) in minecraft:overworld",
                "9 forced chunk(s) in minecraft:the_nether");
    }

    @Test
    void aSaveWithOnePositionTwiceLoadsAsOneBlockAnchor() throws IOException {
        run("stop");
        Path save = root.resolve("world/dimensions/minecraft/overworld/data/zalriren/anchors.json");
        Files.createDirectories(save.getParent());
        // Two entries at one position and no kind field: the later radius 0 is kept, and the
        // anchor lists as a block.
        Files.writeString(save, "{\"anchors\":[{\"pos\":[0,64,0],\"radius\":1},{\"pos\":[0,64,0],\"radius\":0}]}");
        has(restart() + run("/zalriren list"), "1 anchor(s) keeping 1 chunk(s)", "at 0 64 0: radius 0 (1x1), 1 chunk(s), block");
    }

    @Test
    void aChunkSomeoneElseForcedIsNeitherRecordedNorReleased() {
        // Chunk 1,1 was forced before the anchor, so the anchor counts 24 of its 25 and leaves 1,1
        // forced when broken.
        has(run("forceload add 1 1", "place 0 64 0", "/zalriren status", "break 0 64 0", "forced"),
                "keeping 24 chunk(s)", "1 forced chunk(s) in minecraft:overworld: [1, 1]");
    }

    @Test
    void selfHealingReforcesLostChunksAndDropsWipedAnchors() {
        // Within 100 ticks the chunk 0,0 unforced by hand is forced again, and the anchor whose
        // block was wiped without a break is dropped.
        has(run("place 0 64 0", "place 500 64 500", "forceload remove 0 0", "wipe 500 64 500", "tick 100", "forced",
                "/zalriren list"), "anchor at 500 64 500 in minecraft:overworld is gone", "25 forced chunk(s)", "[0, 0]");
        assertFalse(run("/zalriren list").contains("500 64 500"));
    }

    @Test
    void upkeepRefreshesVillagersInsideAnchoredAreasWhileEnabled() throws IOException {
        // 5 70 5 lies in chunk 0,0 inside the radius-2 square; 500 64 0 lies in chunk 31, outside
        // it.
        has(run("place 0 64 0", "villager 5 70 5", "villager 500 64 0", "tick 200", "villagers"),
                "villager at 500 64 0: LAST_SLEPT none");
        // OUT still holds the last run's output; (?s) lets .* cross lines.
        assertTrue(OUT.toString().matches("(?s).*villager at 5 70 5: LAST_SLEPT \\d+.*"), OUT::toString);
        config("[village]\nkeepGolemConditions = false\n");
        has(run("villager 1 64 1", "tick 200", "villagers"), "villager at 1 64 1: LAST_SLEPT none");
    }

    @Test
    void pauseWhenEmptyIsTurnedOffWhenPositiveAndEnabled() throws IOException {
        // A positive pause is logged and rewritten to 0, a pause of 0 is not logged, and with the
        // option off 60 is left.
        has(restart("pause-when-empty-seconds=60"), "pause-when-empty-seconds 60 -> 0");
        has(Files.readString(root.resolve("server.properties")), "pause-when-empty-seconds=0");
        assertFalse(restart("pause-when-empty-seconds=0").contains("pause-when-empty-seconds 0"));
        config("[server]\ndisablePauseWhenEmpty = false\n");
        restart("pause-when-empty-seconds=60");
        has(Files.readString(root.resolve("server.properties")), "pause-when-empty-seconds=60");
    }

    @Test
    void theCapRefusesPlacementGrowthAddAndRadiusCountingOtherDimensions() throws IOException {
        config("[chunks]\nmaxTotalChunks = 30\n");
        // With a cap of 30 the first anchor takes 25, the second would make 50, and radius 3 would
        // need 49, so each of these is refused.
        String out = run("place 0 64 0", "place 500 64 0", "use 0 64 0", "/zalriren radius 3", "/zalriren list");
        has(out, "anchor placed at 500 64 0 but the chunk cap (30) is reached",
                "[action bar] Chunk cap reached: at most 30", "note_block.bass", "[error] Chunk cap reached",
                "at 0 64 0: radius 2");
        assertFalse(out.contains("at 500 64 0: radius"), out);
        // 9 nether chunks would make 34 of 30, since the overworld's 25 count too.
        has(run("tp 0 64 0 the_nether", "/zalriren add 1"), "[error] Chunk cap reached");
        // Breaking frees 25, so using the unrecorded block at 500 64 0 now succeeds at radius 2.
        has(run("tp 0 64 0 overworld", "break 0 64 0", "use 500 64 0"), "[action bar] Anchor radius 2: 5x5 chunks");
    }
}
