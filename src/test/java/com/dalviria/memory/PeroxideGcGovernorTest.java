package com.dalviria.memory;

import static com.dalviria.config.PeroxideConfig.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalviria.stats.PeroxideStats;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PeroxideGcGovernorTest {
    @BeforeEach
    void settings() {
        ENABLED = GC_ENABLED = GC_ON_IDLE = GC_ON_LEVEL_UNLOAD = true;
        GC_MIN_INTERVAL_MS = 0;
        IDLE_GC_DELAY_MS = 0;
        HIGH_WATER_GC = 1.0;
        LOW_WATER_GC = 0.0;
        // A player online: not idle, and far below the high-water mark, which releases the fever latch.
        PeroxideGcGovernor.onServerTick(1);
    }

    private static long runs() {
        return PeroxideStats.GC_COLLECTIONS.sum();
    }

    private static void assertLastReason(String reason) {
        assertTrue(PeroxideStats.lastGcReason().startsWith(reason + " "), PeroxideStats.lastGcReason());
    }

    @Test
    void highWaterCollectsAndItsLatchHoldsIdleBackUntilUsageFalls() {
        long before = runs();
        HIGH_WATER_GC = 0.0;
        PeroxideGcGovernor.onServerTick(1);
        assertEquals(before + 1, runs());
        assertLastReason("high-water");
        // Just above usage: no new high-water, but within the hysteresis, so the latch holds.
        HIGH_WATER_GC = MemorySnapshot.current().ratio() + 0.01;
        PeroxideGcGovernor.onServerTick(0);
        assertEquals(before + 1, runs());
        HIGH_WATER_GC = 1.0;
        PeroxideGcGovernor.onServerTick(0);
        assertEquals(before + 2, runs());
        assertLastReason("idle");
    }

    @Test
    void clientIsIdleOnlyOutOfAWorldAndAfterTheDelay() {
        PeroxideGcGovernor.onServerTick(-1);
        long before = runs();
        PeroxideGcGovernor.onClientFrame(true);
        IDLE_GC_DELAY_MS = 60_000;
        PeroxideGcGovernor.onClientFrame(false);
        assertEquals(before, runs());
        IDLE_GC_DELAY_MS = 0;
        PeroxideGcGovernor.onClientFrame(false);
        assertEquals(before + 1, runs());
        assertLastReason("idle");
    }

    @Test
    void serverIsIdleWithNoPlayersAboveTheLowWaterFloor() {
        long before = runs();
        PeroxideGcGovernor.onServerTick(0);
        assertEquals(before + 1, runs());
        LOW_WATER_GC = 1.0;
        PeroxideGcGovernor.onServerTick(0);
        assertEquals(before + 1, runs());
    }

    @Test
    void aRequestInsideTheMinimumIntervalIsDropped() {
        long before = runs();
        PeroxideGcGovernor.onLevelUnload();
        GC_MIN_INTERVAL_MS = 60_000;
        PeroxideGcGovernor.onLevelUnload();
        assertEquals(before + 1, runs());
    }

    @Test
    void switchesTurnUnloadCollectionsOff() {
        long before = runs();
        ENABLED = false;
        PeroxideGcGovernor.onLevelUnload();
        ENABLED = true;
        GC_ENABLED = false;
        PeroxideGcGovernor.onLevelUnload();
        GC_ENABLED = true;
        GC_ON_LEVEL_UNLOAD = false;
        PeroxideGcGovernor.onLevelUnload();
        assertEquals(before, runs());
        GC_ON_LEVEL_UNLOAD = true;
        PeroxideGcGovernor.onLevelUnload();
        assertEquals("unload", PeroxideStats.lastGcReason());
    }
}
