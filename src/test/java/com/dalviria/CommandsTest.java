package com.dalviria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalviria.config.PeroxideConfig;
import com.dalviria.stats.PeroxideStats;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands, registered as the loader registers them: through the entrypoints and the command events. */
class CommandsTest {
    @TempDir
    static Path gameDir;
    private static final CommandDispatcher<class_2168> server = new CommandDispatcher<>();
    private static final CommandDispatcher<FabricClientCommandSource> client = new CommandDispatcher<>();
    private final StringBuilder feedback = new StringBuilder();

    /** Once, as the loader does: the entrypoints register the commands, the events hand over the dispatchers. */
    @BeforeAll
    static void register() {
        FabricLoader.gameDir = gameDir;
        FastRenderMod mod = new FastRenderMod();
        mod.onInitialize();
        mod.onInitializeClient();
        CommandRegistrationCallback.EVENT.invoker().register(server, null, null);
        ClientCommandRegistrationCallback.EVENT.invoker().register(client, null);
    }

    private String console(String command) throws Exception {
        feedback.setLength(0);
        server.execute(command, new class_2168() {
            @Override
            public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
                feedback.append(message.get()).append('\n');
            }
        });
        return feedback.toString();
    }

    private String chat(String command) throws Exception {
        feedback.setLength(0);
        client.execute(command, message -> feedback.append(message).append('\n'));
        return feedback.toString();
    }

    @Test
    void statusShowsHeapAndGovernorOnBothSides() throws Exception {
        for (String out : new String[] {console("peroxide status"), chat("peroxide status")}) {
            assertTrue(out.contains("[Peroxide] heap: used=") && out.contains(" gcRuns=") && out.contains(" last="), out);
            assertTrue(out.contains("particleScaling=" + PeroxideConfig.PARTICLE_SCALING_ENABLED + " saves="), out);
        }
    }

    @Test
    void gcCollectsAndRecordsAManualRun() throws Exception {
        assertTrue(console("peroxide gc").contains("[Peroxide] collection requested (runs "));
        assertEquals("manual", PeroxideStats.lastGcReason());
        assertTrue(chat("peroxide gc").contains("[Peroxide] collection requested (runs "));
    }

    @Test
    void onlyOperatorsMayCollectOrReloadOnTheServer() throws Exception {
        class_2168 player = new class_2168();
        player.permissionLevel = 0;
        assertThrows(CommandSyntaxException.class, () -> server.execute("peroxide gc", player));
        assertThrows(CommandSyntaxException.class, () -> server.execute("peroxide reload", player));
        assertEquals(1, server.execute("peroxide status", player));
    }

    @Test
    void reloadRereadsTheSettingsFile() throws Exception {
        Path file = gameDir.resolve("config/peroxide.properties");
        Files.writeString(file, "autosaveIntervalSeconds=42");
        assertTrue(console("peroxide reload").contains("config reloaded."));
        assertEquals(42, PeroxideConfig.AUTOSAVE_INTERVAL_SECONDS);
        Files.writeString(file, "autosaveIntervalSeconds=43");
        assertTrue(chat("peroxide reload").contains("config reloaded."));
        assertEquals(43, PeroxideConfig.AUTOSAVE_INTERVAL_SECONDS);
    }

    @Test
    void hudFlipsTheSettingAndSavesIt() throws Exception {
        Path file = gameDir.resolve("config/peroxide.properties");
        Files.writeString(file, "hudEnabled=false");
        PeroxideConfig.load();
        assertTrue(chat("peroxide hud").contains("performance HUD \u00a7aENABLED"));
        assertTrue(Files.readString(file).contains("hudEnabled=true"));
        assertTrue(chat("peroxide hud").contains("performance HUD \u00a7cdisabled"));
        assertTrue(Files.readString(file).contains("hudEnabled=false"));
    }
}
