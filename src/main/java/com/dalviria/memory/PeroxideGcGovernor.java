package com.dalviria.memory;

import com.dalviria.FastRenderMod;
import com.dalviria.config.PeroxideConfig;
import com.dalviria.stats.PeroxideStats;

/**
 * Decides <em>when</em> to trigger a garbage collection.
 *
 * <p>This governor only ever calls {@link System#gc()} when one of these is
 * true, and never more often than {@link PeroxideConfig#GC_MIN_INTERVAL_MS}:
 * <ol>
 *   <li><b>High-water:</b> heap usage crossed {@link PeroxideConfig#HIGH_WATER_GC}
 *       of max.</li>
 *   <li><b>Idle:</b> nobody is in a world — the client has been out of a world
 *       or in a menu for a while, or the server has no players online.</li>
 *   <li><b>Level unload:</b> a world is being cleared.</li>
 * </ol>
 *
 * <p>The intent is to let the heap fill freely while the player is actually
 * playing, then reclaim it during the natural pauses instead of mid-frame.
 */
public final class PeroxideGcGovernor {
    private PeroxideGcGovernor() {
    }

    /** True once the client has gone without in-world activity for longer than the idle delay. */
    private static volatile boolean clientIdle;
    private static volatile boolean clientSeen;
    /** Player count reported by the server this tick; negative = no server data. */
    private static volatile int serverPlayers = -1;

    /**
     * System.nanoTime() readings; only differences between them mean anything.
     */
    private static long lastGcNanos;
    private static long lastActivityNanos;
    private static long lastLogNanos;
    /** Latched at the high-water threshold until usage falls back down by hysteresis. */
    private static boolean feverState;
    private static final double FEVER_HYSTERESIS = 0.03;

    /**
     * Client-side: called once per client frame.
     *
     * @param inWorld whether a level is loaded and no menu screen is open — i.e.
     *                "a single player is actively playing".
     */
    public static void onClientFrame(boolean inWorld) {
        long now = System.nanoTime();
        clientSeen = true;
        if (inWorld) {
            // Activity time advances only while in a world, so idle time grows from the last
            // in-world frame, or from the first frame when no world was entered yet.
            lastActivityNanos = now;
        } else if (lastActivityNanos <= 0) {
            lastActivityNanos = now;
        }
        long idleNanos = now - lastActivityNanos;
        // The delay is in ms; 5000 ms compares against 5,000,000,000 ns.
        clientIdle = idleNanos > PeroxideConfig.IDLE_GC_DELAY_MS * 1_000_000L;
        check();
    }

    /** Server-side: called once per server tick with the online-player count. */
    public static void onServerTick(int onlinePlayers) {
        // Any value of 0 or more here makes isIdle() use the player count instead of client
        // tracking from then on.
        serverPlayers = onlinePlayers;
        check();
    }

    /** A level is being cleared (leaving a world, returning to the title screen). */
    public static void onLevelUnload() {
        if (!PeroxideConfig.ENABLED || !PeroxideConfig.GC_ENABLED
                || !PeroxideConfig.GC_ON_LEVEL_UNLOAD) {
            return;
        }
        // Skips the idle and fever checks but is still throttled by collect()'s minimum interval.
        collect("unload", null);
    }

    /**
     * @return true when heap usage is at or past
     *         {@link PeroxideConfig#PARTICLE_PRESSURE_THRESHOLD}, the point at
     *         which optional particle work is dropped.
     */
    public static boolean underPressure() {
        if (!PeroxideConfig.ENABLED || !PeroxideConfig.DROP_PARTICLES_UNDER_PRESSURE) {
            return false;
        }
        // A fresh heap read on every call, including each particle spawn check.
        return MemorySnapshot.current().ratio() >= PeroxideConfig.PARTICLE_PRESSURE_THRESHOLD;
    }

    private static void check() {
        if (!PeroxideConfig.ENABLED || !PeroxideConfig.GC_ENABLED) {
            return;
        }
        MemorySnapshot snap = MemorySnapshot.current();
        double ratio = snap.ratio();

        // High-water: always reclaim when the heap is nearly full, regardless of
        // idle state.
        //
        // Once we fire at HIGH_WATER, we stay "fever" until usage falls back below
        // (HIGH_WATER - HYSTERESIS); while the latch is set, idle collections are
        // skipped.
        if (feverState && ratio <= PeroxideConfig.HIGH_WATER_GC - FEVER_HYSTERESIS) {
            feverState = false;
        }
        if (ratio >= PeroxideConfig.HIGH_WATER_GC) {
            collect("high-water", "heap=" + MemorySnapshot.formatMb(snap.usedBytes()));
            // The latch is set even when collect() skipped the request for being too soon.
            feverState = true;
            return;
        }

        // Idle: spend the player's free time to keep the baseline low — but only
        // once there's actually something worth collecting, and not while
        // recovering from a fever.
        if (PeroxideConfig.GC_ON_IDLE && !feverState && isIdle() && ratio >= PeroxideConfig.LOW_WATER_GC) {
            collect("idle", "heap=" + MemorySnapshot.formatMb(snap.usedBytes()));
            return;
        }

        // Logging happens only on calls that requested no collection.
        maybeLog(snap);
    }

    /**
     * True when the player is not actively playing. Once the server has reported
     * a player count, zero connected players stands in for idle; otherwise the
     * client's idle tracking decides.
     */
    private static boolean isIdle() {
        if (serverPlayers >= 0) {
            return serverPlayers == 0;
        }
        return clientSeen && clientIdle;
    }

    private static void collect(String reason, String detail) {
        long now = System.nanoTime();
        // One interval covers every reason; a request inside it is dropped, not queued or
        // recorded.
        if (now - lastGcNanos < PeroxideConfig.GC_MIN_INTERVAL_MS * 1_000_000L) {
            return;
        }
        // Stamped before System.gc(), so the interval counts from the request.
        lastGcNanos = now;
        PeroxideStats.recordGc(reason, detail);
        System.gc();
        if (PeroxideConfig.DEBUG_LOGGING) {
            FastRenderMod.LOGGER.info("[Peroxide] {} GC issued ({})", reason, detail == null ? "" : detail);
        }
    }

    /** Periodic heap log, at most once every 30 seconds. */
    private static void maybeLog(MemorySnapshot snap) {
        if (!PeroxideConfig.DEBUG_LOGGING) {
            return;
        }
        long now = System.nanoTime();
        // 30 seconds expressed in nanoseconds.
        if (now - lastLogNanos < 30_000_000_000L) {
            return;
        }
        lastLogNanos = now;
        MemorySnapshot.refreshGcTotals();
        FastRenderMod.LOGGER.info(
                "[Peroxide] heap={}/{} committed={} ratio={} gcTotal=({} runs, {}ms) reason={}",
                MemorySnapshot.formatMb(snap.usedBytes()),
                MemorySnapshot.formatMb(snap.maxBytes()),
                MemorySnapshot.formatMb(snap.committedBytes()),
                String.format("%.1f%%", snap.ratio() * 100),
                MemorySnapshot.gcCount(), MemorySnapshot.gcTimeMs(),
                PeroxideStats.lastGcReason());
    }
}
