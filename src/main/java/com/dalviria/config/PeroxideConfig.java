/*
 * Holds the mod's settings as mutable static fields with built-in defaults and persists them in
 * peroxide.properties under the Fabric config directory. load() writes the current values out when
 * the file is missing; otherwise it parses each key through the bool, dbl and lng helpers, which
 * fall back to the field's current value. save() writes back every field under the same key names
 * that load reads. Other code reads and writes the fields directly, and nothing here synchronizes
 * that access.
 */
package com.dalviria.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class PeroxideConfig {
    private PeroxideConfig() {}

    public static boolean ENABLED = true;
    public static boolean GC_ENABLED = true;
    /**
     * load copies parsed values as written, with no range check and no ordering check between the
     * high and low values.
     */
    public static double HIGH_WATER_GC = 0.75;
    public static double LOW_WATER_GC = 0.30;
    public static long GC_MIN_INTERVAL_MS = 60_000L;
    public static boolean GC_ON_IDLE = true;
    public static long IDLE_GC_DELAY_MS = 20_000L;
    public static boolean DROP_PARTICLES_UNDER_PRESSURE = true;
    public static double PARTICLE_PRESSURE_THRESHOLD = 0.70;
    public static boolean PARTICLE_SCALING_ENABLED = true;
    public static boolean HUD_ENABLED = false;
    public static long AUTOSAVE_INTERVAL_SECONDS = 180;
    public static boolean COMMAND_ENABLED = true;
    public static boolean GC_ON_LEVEL_UNLOAD = true;
    public static boolean DEBUG_LOGGING = false;

    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("peroxide.properties");
        // A missing file is created from the current field values and nothing is read, so the
        // fields stay as they are.
        if (!Files.exists(file)) { save(); return; }
        Properties p = new Properties();
        // On a read error every field is left unchanged and no error is reported.
        try (InputStream in = Files.newInputStream(file)) { p.load(in); } catch (IOException e) { return; }
        // A key absent from the file keeps the field's current value, so after a reload an
        // in-memory change survives if its key is missing.
        ENABLED = bool(p, "enabled", ENABLED); GC_ENABLED = bool(p, "gcEnabled", GC_ENABLED);
        HIGH_WATER_GC = dbl(p, "highWaterGc", HIGH_WATER_GC); LOW_WATER_GC = dbl(p, "lowWaterGc", LOW_WATER_GC);
        GC_MIN_INTERVAL_MS = lng(p, "gcMinIntervalMs", GC_MIN_INTERVAL_MS); GC_ON_IDLE = bool(p, "gcOnIdle", GC_ON_IDLE);
        IDLE_GC_DELAY_MS = lng(p, "idleGcDelayMs", IDLE_GC_DELAY_MS); DROP_PARTICLES_UNDER_PRESSURE = bool(p, "dropParticlesUnderPressure", DROP_PARTICLES_UNDER_PRESSURE);
        PARTICLE_PRESSURE_THRESHOLD = dbl(p, "particlePressureThreshold", PARTICLE_PRESSURE_THRESHOLD);
        PARTICLE_SCALING_ENABLED = bool(p, "particleScalingEnabled", PARTICLE_SCALING_ENABLED);
        HUD_ENABLED = bool(p, "hudEnabled", HUD_ENABLED);
        AUTOSAVE_INTERVAL_SECONDS = lng(p, "autosaveIntervalSeconds", AUTOSAVE_INTERVAL_SECONDS);
        COMMAND_ENABLED = bool(p, "commandEnabled", COMMAND_ENABLED); GC_ON_LEVEL_UNLOAD = bool(p, "gcOnLevelUnload", GC_ON_LEVEL_UNLOAD);
        DEBUG_LOGGING = bool(p, "debugLogging", DEBUG_LOGGING);
    }

    public static void save() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("peroxide.properties");
        Properties p = new Properties();
        p.setProperty("enabled", Boolean.toString(ENABLED)); p.setProperty("gcEnabled", Boolean.toString(GC_ENABLED));
        p.setProperty("highWaterGc", Double.toString(HIGH_WATER_GC)); p.setProperty("lowWaterGc", Double.toString(LOW_WATER_GC));
        p.setProperty("gcMinIntervalMs", Long.toString(GC_MIN_INTERVAL_MS)); p.setProperty("gcOnIdle", Boolean.toString(GC_ON_IDLE));
        p.setProperty("idleGcDelayMs", Long.toString(IDLE_GC_DELAY_MS));
        p.setProperty("dropParticlesUnderPressure", Boolean.toString(DROP_PARTICLES_UNDER_PRESSURE));
        p.setProperty("particlePressureThreshold", Double.toString(PARTICLE_PRESSURE_THRESHOLD));
        p.setProperty("particleScalingEnabled", Boolean.toString(PARTICLE_SCALING_ENABLED));
        p.setProperty("hudEnabled", Boolean.toString(HUD_ENABLED));
        p.setProperty("autosaveIntervalSeconds", Long.toString(AUTOSAVE_INTERVAL_SECONDS));
        p.setProperty("commandEnabled", Boolean.toString(COMMAND_ENABLED));
        p.setProperty("gcOnLevelUnload", Boolean.toString(GC_ON_LEVEL_UNLOAD)); p.setProperty("debugLogging", Boolean.toString(DEBUG_LOGGING));
        // Creates the config directory if needed; any IOException is swallowed, so a failed save
        // leaves changes in memory only.
        try { Files.createDirectories(file.getParent()); try (OutputStream out = Files.newOutputStream(file)) { p.store(out, "Peroxide config"); } } catch (IOException ignored) {}
    }

    /**
     * Boolean.parseBoolean does not throw, so any text other than "true" (case-insensitive), such
     * as "yes", yields false rather than the default.
     */
    private static boolean bool(Properties p, String k, boolean d) { try { return Boolean.parseBoolean(p.getProperty(k, Boolean.toString(d))); } catch (Exception e) { return d; } }
    /**
     * Unparseable text such as "abc" throws NumberFormatException and keeps the default; "NaN"
     * parses successfully.
     */
    private static double dbl(Properties p, String k, double d) { try { return Double.parseDouble(p.getProperty(k, Double.toString(d))); } catch (Exception e) { return d; } }
    /**
     * A decimal such as "60000.0" fails Long.parseLong, so the default is kept.
     */
    private static long lng(Properties p, String k, long d) { try { return Long.parseLong(p.getProperty(k, Long.toString(d))); } catch (Exception e) { return d; } }
    private static int integer(Properties p, String k, int d) { try { return Integer.parseInt(p.getProperty(k, Integer.toString(d))); } catch (Exception e) { return d; } }
}
