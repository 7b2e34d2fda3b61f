package com.dalviria.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

public class PeroxideStatsTest {
    /** Sets the smoothed frame time, which otherwise only real frames move. */
    public static void frameMs(double ms) throws ReflectiveOperationException {
        Field avg = PeroxideStats.class.getDeclaredField("avgFrameMs");
        avg.setAccessible(true);
        avg.setDouble(null, ms);
    }

    @Test
    void dropProbabilityIsNoneTo25msQuadraticBetweenAndAllFrom45ms() throws Exception {
        frameMs(25);
        assertEquals(0.0, PeroxideStats.autoParticleDropProbability());
        frameMs(35);
        assertEquals(0.25, PeroxideStats.autoParticleDropProbability(), 1e-9);
        frameMs(45);
        assertEquals(1.0, PeroxideStats.autoParticleDropProbability());
    }

    @Test
    void frameBandsChangeAt8And16And30ms() throws Exception {
        String[] bands = new String[4];
        double[] ms = {7.9, 8, 16, 30};
        for (int i = 0; i < ms.length; i++) {
            frameMs(ms[i]);
            bands[i] = PeroxideStats.frameBand();
        }
        assertEquals("flying smooth warm loaded", String.join(" ", bands));
    }

    @Test
    void recordGcCountsByReasonAndKeepsTheDetail() {
        long all = PeroxideStats.GC_COLLECTIONS.sum();
        long high = PeroxideStats.GC_HIGH_WATER.sum();
        long idle = PeroxideStats.GC_IDLE.sum();
        PeroxideStats.recordGc("high-water", "heap=9MiB");
        assertEquals("high-water (heap=9MiB)", PeroxideStats.lastGcReason());
        PeroxideStats.recordGc("unload", null);
        PeroxideStats.recordGc("manual", "");
        assertEquals("manual", PeroxideStats.lastGcReason());
        assertEquals(all + 3, PeroxideStats.GC_COLLECTIONS.sum());
        assertEquals(high + 1, PeroxideStats.GC_HIGH_WATER.sum());
        assertEquals(idle + 1, PeroxideStats.GC_IDLE.sum());
    }
}
