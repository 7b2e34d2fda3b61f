package com.dalviria.stats;

import java.util.concurrent.atomic.LongAdder;

/**
 * Process-wide counters and a smoothed frame-time estimate used for particle
 * dropping and GC telemetry. All counters are {@link LongAdder}.
 */
public final class PeroxideStats {

    private PeroxideStats() {
    }

    public static final LongAdder GC_COLLECTIONS = new LongAdder();
    public static final LongAdder GC_HIGH_WATER = new LongAdder();
    public static final LongAdder GC_IDLE = new LongAdder();
    public static final LongAdder PARTICLE_HEAP_DROPS = new LongAdder();
    public static final LongAdder PARTICLE_FPS_DROPS = new LongAdder();

    private static long lastFrameNanos;
    private static double avgFrameMs = 16.0;

    /**
     * Call once per frame; updates the exponential moving average of frame time.
     * The first call only records the timestamp, and gaps outside (0, 1000) ms are ignored.
     */
    public static void sampleFrame() {
        long now = System.nanoTime();
        // Zero means no previous frame, so there is no gap to measure yet.
        if (lastFrameNanos == 0L) {
            lastFrameNanos = now;
            return;
        }
        double ms = (now - lastFrameNanos) / 1e6D;
        lastFrameNanos = now;
        // Out-of-range gaps are discarded but the timestamp was already advanced, so the next gap
        // is measured from this frame.
        if (ms > 0 && ms < 1000) {
            // Exponential moving average with weight 0.1. For example, an average of 16 ms and a
            // 26 ms frame give 17 ms.
            avgFrameMs += 0.1 * (ms - avgFrameMs);
        }
    }

    public static double avgFrameMs() {
        return avgFrameMs;
    }

    public static long fps() {
        double ms = avgFrameMs;
        if (ms <= 0) {
            return 0;
        }
        // For example, 16 ms rounds 62.5 up to 63 fps.
        return Math.round(1000.0 / ms);
    }

    /**
     * Xorshift RNG state. Not cryptographically strong and not synchronized;
     * intended for cosmetic jitter only.
     */
    private static long randState = 0x9E3779B97F4A7C15L;

    /** Returns a value in [0, 1) built from the top 53 bits of the next xorshift state. */
    public static double fastRandom() {
        long x = randState;
        x ^= x << 13;
        x ^= x >>> 7;
        x ^= x << 17;
        randState = x;
        // Keeps 53 bits, the double mantissa width, so the result is exact and never reaches 1.0.
        return ((x >>> 11) * (1.0 / (1L << 53)));
    }

    /**
     * Adaptive particle-drop probability derived from smoothed frame time.
     * At or below 25&nbsp;ms nothing is dropped, at or above 45&nbsp;ms everything is,
     * and in between the probability grows quadratically.
     */
    public static double autoParticleDropProbability() {
        double ms = avgFrameMs;
        if (ms <= 25.0) {
            return 0.0;
        }
        if (ms >= 45.0) {
            return 1.0;
        }
        // Maps 25..45 ms onto t in 0..1. For example, 35 ms gives t = 0.5 and a drop probability
        // of 0.25.
        double t = (ms - 25.0) / 20.0;
        return t * t;
    }

    /** Band label for the smoothed frame time ("flying", "smooth", "warm", "loaded"). */
    public static String frameBand() {
        double ms = avgFrameMs;
        if (ms < 8.0) {
            return "flying";
        }
        if (ms < 16.0) {
            return "smooth";
        }
        if (ms < 30.0) {
            return "warm";
        }
        return "loaded";
    }

    private static volatile String lastGcReason = "none";

    public static void recordGc(String reason, String detail) {
        GC_COLLECTIONS.increment();
        // Reasons other than these three count only toward GC_COLLECTIONS.
        if ("high-water".equals(reason)) {
            GC_HIGH_WATER.increment();
        } else if ("idle".equals(reason) || "unload".equals(reason)) {
            GC_IDLE.increment();
        }
        lastGcReason = reason + (detail == null || detail.isEmpty() ? "" : " (" + detail + ")");
    }

    public static String lastGcReason() {
        return lastGcReason;
    }
}
