package com.dalviria.memory;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

/**
 * A point-in-time look at the JVM's heap, computed from one {@link MemoryUsage}
 * read, plus cumulative GC totals.
 */
public final class MemorySnapshot {
    private static final MemoryMXBean MX = ManagementFactory.getMemoryMXBean();

    /**
     * Every getter reads this one MemoryUsage, so used, committed and max stay consistent within a
     * snapshot; call current() again for fresh figures.
     */
    private MemoryUsage heap;

    // Aggregate GC figures across all collectors, loaded lazily on first read
    // and updated by refreshGcTotals().
    private static long gcCount, gcTimeMs;
    private static boolean gcTotalsLoaded;

    private MemorySnapshot(MemoryUsage heap) {
        this.heap = heap;
    }

    /** Capture the current heap usage. */
    public static MemorySnapshot current() {
        return new MemorySnapshot(MX.getHeapMemoryUsage());
    }

    public long usedBytes() {
        return heap.getUsed();
    }

    public long maxBytes() {
        long max = heap.getMax();
        // Heap max can be undefined (-1); fall back to the runtime's view so
        // callers always get a sensible ceiling.
        return max <= 0 ? Runtime.getRuntime().maxMemory() : max;
    }

    public long committedBytes() {
        return heap.getCommitted();
    }

    /** Fraction of the heap in use, relative to {@link #maxBytes()}. */
    public double ratio() {
        long max = maxBytes();
        // A ceiling of 0 or less yields 0.0 rather than dividing by it.
        return max <= 0 ? 0.0 : (double) heap.getUsed() / max;
    }

    /**
     * Re-read every garbage collector's cumulative totals. Must be called before
     * reading {@link #gcCount()} / {@link #gcTimeMs()} for the values to be
     * current.
     */
    public static void refreshGcTotals() {
        long count = 0;
        long timeMs = 0;
        for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans()) {
            long c = gc.getCollectionCount();
            // The MXBean reports -1 when a collector does not define the value; skipping it keeps
            // an undefined count from lowering the total.
            if (c >= 0) count += c;
            long t = gc.getCollectionTime();
            if (t >= 0) timeMs += t;
        }
        gcCount = count;
        gcTimeMs = timeMs;
        // Set only after both totals are written, so lazy readers load them at most once until the
        // next explicit refresh.
        gcTotalsLoaded = true;
    }

    /** Total GC runs across all collectors (cached; see {@link #refreshGcTotals()}). */
    public static long gcCount() {
        if (!gcTotalsLoaded) refreshGcTotals();
        return gcCount;
    }

    /** Total time spent in GC in milliseconds, across all collectors (cached). */
    public static long gcTimeMs() {
        if (!gcTotalsLoaded) refreshGcTotals();
        return gcTimeMs;
    }

    /** Format a byte count as whole mebibytes, e.g. "2048MiB". */
    public static String formatMb(long bytes) {
        // Integer division truncates: 1,572,863 bytes gives "1MiB".
        return (bytes / (1024 * 1024)) + "MiB";
    }

    /** Format a byte count as mebibytes with one decimal, e.g. "2048.3MiB". */
    public static String formatMb1(long bytes) {
        // Formats with the default locale, so the decimal separator follows it.
        return String.format("%.1fMiB", bytes / (1024.0 * 1024.0));
    }
}
