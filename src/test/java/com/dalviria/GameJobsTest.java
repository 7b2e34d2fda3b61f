package com.dalviria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that run through the loader stand-in, with the mixins woven into the game stand-in. */
class GameJobsTest {
    @TempDir
    Path gameDir;

    /** Plays the game on {@code lines} with {@code settings} in the settings file; returns all it printed and logged. */
    private String play(String settings, String... lines) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/peroxide.properties"), settings);
        StringBuilder input = new StringBuilder();
        for (String line : lines) {
            input.append(line).append('\n');
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        PrintStream captured = new PrintStream(out, true, StandardCharsets.UTF_8);
        System.setOut(captured);
        System.setErr(captured);
        try {
            Launcher.run(gameDir, new ByteArrayInputStream(input.toString().getBytes(StandardCharsets.UTF_8)));
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void loadsTheModAndRegistersItsCommandsOnBothSides() throws Exception {
        String out = play("", "/peroxide status", "peroxide status");
        assertTrue(out.contains("[Peroxide] initialized."), out);
        assertEquals(2, count(out, "[Peroxide] heap: used="), out);
    }

    @Test
    void drawsTheHudOnEachFrameOnlyWhenItIsOn() throws Exception {
        String out = play("hudEnabled=true", "", "");
        assertEquals(3, count(out, "[hud 2,2] \u00a7aPeroxide"), out);
        assertEquals(3, count(out, "[hud 2,42] \u00a77 parts"), out);
        assertFalse(play("hudEnabled=false", "").contains("[hud "));
    }

    @Test
    void clientFramesAndServerTicksBothFeedTheGovernor() throws Exception {
        String out = play("highWaterGc=0.0\ngcMinIntervalMs=0\ndebugLogging=true", "");
        // One tick and one frame for the line, one more of each after the player leaves.
        assertEquals(4, count(out, "high-water GC issued"), out);
    }

    @Test
    void clearingTheLevelCollects() throws Exception {
        String out = play("lowWaterGc=1.0\ngcMinIntervalMs=0\ndebugLogging=true", "");
        assertEquals(1, count(out, "unload GC issued"), out);
        assertFalse(out.contains("idle GC issued"), out);
    }

    @Test
    void serverWithNoPlayersIsIdle() throws Exception {
        String out = play("lowWaterGc=0.0\ngcMinIntervalMs=0\ndebugLogging=true", "", "");
        int unload = out.indexOf("unload GC issued");
        assertTrue(unload > 0 && out.indexOf("idle GC issued") > unload, out);
    }

    @Test
    void autosavePeriodIsLengthened() throws Exception {
        assertTrue(play("autosaveIntervalSeconds=600").contains("autosave period: 12000 ticks"));
    }

    @Test
    void autosavePeriodIsNeverShortenedAndZeroLeavesIt() throws Exception {
        assertTrue(play("autosaveIntervalSeconds=60").contains("autosave period: 6000 ticks"));
        assertTrue(play("autosaveIntervalSeconds=0").contains("autosave period: 6000 ticks"));
    }

    @Test
    void particlesAreDroppedUnderHeapPressure() throws Exception {
        String out = play("particlePressureThreshold=0.0\nhudEnabled=true", "", "");
        int first = out.indexOf("heap-drop\u00a7f 0");
        int second = out.indexOf("heap-drop\u00a7f 1");
        assertTrue(first > 0 && second > first && out.indexOf("heap-drop\u00a7f 2") > second, out);
    }

    @Test
    void debugLogShowsTheHeapAtMostEveryThirtySeconds() throws Exception {
        String out = play("debugLogging=true", "", "", "");
        assertEquals(1, count(out, "[Peroxide] heap="), out);
        assertEquals(1, count(out, "unload GC issued"), out);
    }
}
