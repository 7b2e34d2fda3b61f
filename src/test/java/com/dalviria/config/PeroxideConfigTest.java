package com.dalviria.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PeroxideConfigTest {
    @TempDir
    Path gameDir;

    @BeforeEach
    void useGameDir() {
        FabricLoader.gameDir = gameDir;
    }

    @Test
    void missingFileIsWrittenWithEveryKey() throws Exception {
        PeroxideConfig.load();
        Properties written = new Properties();
        try (Reader in = Files.newBufferedReader(gameDir.resolve("config/peroxide.properties"))) {
            written.load(in);
        }
        assertEquals(Set.of("enabled", "gcEnabled", "highWaterGc", "lowWaterGc", "gcMinIntervalMs", "gcOnIdle",
                "idleGcDelayMs", "dropParticlesUnderPressure", "particlePressureThreshold", "particleScalingEnabled",
                "hudEnabled", "autosaveIntervalSeconds", "commandEnabled", "gcOnLevelUnload", "debugLogging"),
                written.stringPropertyNames());
    }

    @Test
    void editedValuesAreTakenAndOnesThatDoNotParseKeepTheOldValue() throws Exception {
        PeroxideConfig.GC_MIN_INTERVAL_MS = 1234;
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/peroxide.properties"), "highWaterGc=0.5\ngcMinIntervalMs=soon\n");
        PeroxideConfig.load();
        assertEquals(0.5, PeroxideConfig.HIGH_WATER_GC);
        assertEquals(1234, PeroxideConfig.GC_MIN_INTERVAL_MS);
    }
}
