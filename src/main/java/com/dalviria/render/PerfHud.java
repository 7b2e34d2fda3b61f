package com.dalviria.render;

import com.dalviria.config.PeroxideConfig;
import com.dalviria.memory.MemorySnapshot;
import com.dalviria.stats.PeroxideStats;

/**
 * On-screen readout combining frame rate with Peroxide's guard status: the
 * frame band, FPS, current/max heap (MiB) with %, GC run count + time, the
 * active autosave interval and particle drop counters.
 */
public final class PerfHud {
    private PerfHud() {
    }

    /** Build the HUD lines from the live {@link PeroxideStats} and current heap reading. */
    public static String[] lines() {
        double avg = PeroxideStats.avgFrameMs();
        MemorySnapshot snap = MemorySnapshot.current();
        // Whole MiB, truncated toward zero.
        long usedMb = snap.usedBytes() / (1024 * 1024);
        long maxMb = snap.maxBytes() / (1024 * 1024);
        // Computed from truncated MiB; max(1, ...) avoids dividing by zero and the result is
        // capped at 100. 1536 of 4096 MiB gives 37.
        int pct = (int) Math.min(100, (usedMb * 100) / Math.max(1, maxMb));
        // Truncates: a probability of 0.257 shows as 25.
        int scalingPct = (int) (PeroxideStats.autoParticleDropProbability() * 100);

        return new String[] {
                "\u00a7aPeroxide\u00a7f [\u00a7l" + PeroxideStats.frameBand() + "\u00a7r\u00a7f] \u00a77guard",
                "\u00a7f FPS \u00a7b" + PeroxideStats.fps()
                        + "\u00a77 avg\u00a78 " + String.format("%.1f", avg) + "ms",
                "\u00a77 heap\u00a7f " + usedMb + "\u00a77/\u00a7f" + maxMb
                        + " MiB \u00a78(" + pct + "%)\u00a77 gc\u00a7f " + MemorySnapshot.gcCount()
                        + "\u00a77 (" + MemorySnapshot.gcTimeMs() + "ms)",
                "\u00a77 saves\u00a7f " + PeroxideConfig.AUTOSAVE_INTERVAL_SECONDS + "s",
                "\u00a77 parts\u00a7f " + scalingPct + "%\u00a78 scaling"
                        + "\u00a77 heap-drop\u00a7f " + PeroxideStats.PARTICLE_HEAP_DROPS.sum()
                        + "\u00a77 fps-drop\u00a78 " + PeroxideStats.PARTICLE_FPS_DROPS.sum()
        };
    }
}
