/*
 * Registers the "peroxide" chat commands on the server and client command dispatchers and builds
 * the text they report. Common init loads the config first, so the COMMAND_ENABLED checks read the
 * file's value rather than the field default, and it refreshes GC totals once. Server and client
 * handlers share the same static text builders and differ only in how they send feedback: server
 * sources use method_9226 with a supplier and false, client sources use sendFeedback. The gc
 * command requests a collection and records it in PeroxideStats before reporting, and hud flips
 * HUD_ENABLED and saves the whole config at once.
 */
package com.dalviria;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.dalviria.config.PeroxideConfig;
import com.dalviria.memory.MemorySnapshot;
import com.dalviria.stats.PeroxideStats;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FastRenderMod implements ModInitializer, ClientModInitializer {
    public static final String MOD_ID = "peroxide";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Must run before the COMMAND_ENABLED check below, or registration would follow the field
        // default instead of the file.
        PeroxideConfig.load();
        MemorySnapshot.refreshGcTotals();
        // Commands are registered only here, so changing commandEnabled and then running reload
        // neither adds nor removes them.
        if (PeroxideConfig.COMMAND_ENABLED) {
            CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerServer(dispatcher));
        }
        LOGGER.info("[Peroxide] initialized. enabled={} gc={} highWater={} lowWater={} intervalMs={} dropParticles={}",
                PeroxideConfig.ENABLED,
                PeroxideConfig.GC_ENABLED,
                PeroxideConfig.HIGH_WATER_GC,
                PeroxideConfig.LOW_WATER_GC,
                PeroxideConfig.GC_MIN_INTERVAL_MS,
                PeroxideConfig.DROP_PARTICLES_UNDER_PRESSURE);
    }

    @Override
    public void onInitializeClient() {
        if (PeroxideConfig.COMMAND_ENABLED) {
            // Reads COMMAND_ENABLED without loading the config itself, relying on onInitialize
            // having already loaded it.
            ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> registerClient(dispatcher));
        }
    }

    // ---- server command tree ----
    private void registerServer(CommandDispatcher<class_2168> d) {
        // status has no requirement, while gc and reload each carry a requires predicate calling
        // method_9259(2) on the source; this tree has no hud node.
        d.register(
                class_2170.method_9247("peroxide")
                        .then(class_2170.method_9247("status").executes(this::statusServer))
                        .then(class_2170.method_9247("gc").requires(s -> s.method_9259(2)).executes(this::gcServer))
                        .then(class_2170.method_9247("reload").requires(s -> s.method_9259(2)).executes(this::reloadServer))
        );
    }

    // ---- client command tree ----
    private void registerClient(CommandDispatcher<FabricClientCommandSource> d) {
        // Client nodes carry no requires checks, and only this tree offers hud.
        d.register(
                ClientCommandManager.literal("peroxide")
                        .then(ClientCommandManager.literal("status").executes(this::statusClient))
                        .then(ClientCommandManager.literal("gc").executes(this::gcClient))
                        .then(ClientCommandManager.literal("hud").executes(this::hudClient))
                        .then(ClientCommandManager.literal("reload").executes(this::reloadClient))
        );
    }

    private int statusServer(CommandContext<class_2168> ctx) {
        // Sends two separate feedback lines, the heap summary first and then the settings line.
        ctx.getSource().method_9226(() -> class_2561.method_43470(statusText()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470(governorText()), false);
        return 1;
    }

    private int gcServer(CommandContext<class_2168> ctx) {
        ctx.getSource().method_9226(() -> class_2561.method_43470(gcText()), false);
        return 1;
    }

    private int reloadServer(CommandContext<class_2168> ctx) {
        PeroxideConfig.load();
        ctx.getSource().method_9226(() -> class_2561.method_43470("\u00A7a[Peroxide] config reloaded."), false);
        return 1;
    }

    private int statusClient(CommandContext<FabricClientCommandSource> ctx) {
        ctx.getSource().sendFeedback(class_2561.method_43470(statusText()));
        ctx.getSource().sendFeedback(class_2561.method_43470(governorText()));
        return 1;
    }

    private int hudClient(CommandContext<FabricClientCommandSource> ctx) {
        PeroxideConfig.HUD_ENABLED = !PeroxideConfig.HUD_ENABLED;
        // save writes every current field, not just HUD_ENABLED, so any other in-memory change is
        // persisted too.
        PeroxideConfig.save();
        ctx.getSource().sendFeedback(class_2561.method_43470("\u00A7a[Peroxide] performance HUD " + (PeroxideConfig.HUD_ENABLED ? "\u00A7aENABLED" : "\u00A7cdisabled")));
        return 1;
    }

    private int gcClient(CommandContext<FabricClientCommandSource> ctx) {
        ctx.getSource().sendFeedback(class_2561.method_43470(gcText()));
        return 1;
    }

    private int reloadClient(CommandContext<FabricClientCommandSource> ctx) {
        PeroxideConfig.load();
        ctx.getSource().sendFeedback(class_2561.method_43470("\u00A7a[Peroxide] config reloaded."));
        return 1;
    }

    private static String statusText() {
        // Refreshes first so gcRuns and gcTime include collections since the last refresh.
        MemorySnapshot.refreshGcTotals();
        MemorySnapshot snap = MemorySnapshot.current();
        return "\u00A7a[Peroxide] heap: used=" + MemorySnapshot.formatMb1(snap.usedBytes())
                + " committed=" + MemorySnapshot.formatMb1(snap.committedBytes())
                + " max=" + MemorySnapshot.formatMb1(snap.maxBytes())
                + " (" + String.format("%.1f%%", snap.ratio() * 100.0) + ")"
                + " gcRuns=" + MemorySnapshot.gcCount() + " gcTime=" + MemorySnapshot.gcTimeMs() + "ms"
                + " last=" + PeroxideStats.lastGcReason();
    }

    private static String governorText() {
        return "\u00A77  particleScaling=" + PeroxideConfig.PARTICLE_SCALING_ENABLED
                + " saves=" + PeroxideConfig.AUTOSAVE_INTERVAL_SECONDS + "s"
                + " hud=" + PeroxideConfig.HUD_ENABLED;
    }

    private static String gcText() {
        long before = MemorySnapshot.gcCount();
        // System.gc is only a request, so the "before → after" run counts in the reply may be
        // equal.
        System.gc();
        // Logged as a "manual" collection with a null second argument, before totals are
        // refreshed.
        PeroxideStats.recordGc("manual", null);
        MemorySnapshot.refreshGcTotals();
        MemorySnapshot snap = MemorySnapshot.current();
        // Produces, for example, "collection requested (runs 12 → 13). heap=<used>/<max>", both
        // formatted by formatMb1.
        return "\u00A7a[Peroxide] collection requested (runs " + before + " \u2192 "
                + MemorySnapshot.gcCount() + "). heap=" + MemorySnapshot.formatMb1(snap.usedBytes())
                + "/" + MemorySnapshot.formatMb1(snap.maxBytes());
    }
}
