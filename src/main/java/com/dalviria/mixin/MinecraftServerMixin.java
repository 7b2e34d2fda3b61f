package com.dalviria.mixin;

import com.dalviria.config.PeroxideConfig;
import com.dalviria.memory.PeroxideGcGovernor;

import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Server-side hooks.
 * <ul>
 *   <li>Feeds the {@link PeroxideGcGovernor} once per server tick with the connected
 *       player count, which is the idle signal a server has — "idle" is simply
 *       "nobody is on".</li>
 *   <li>Lengthens the autosave interval so chunks and player data are written
 *       less often. Each autosave briefly stalls the server thread and churns the
 *       heap.</li>
 * </ul>
 */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerMixin {

    /** Once per server tick: tell the governor how many players are connected. */
    @Inject(method = "method_3748", at = @At("HEAD"))
    private void peroxide$feedGovernor(BooleanSupplier hasTimeLeft, CallbackInfo ci) {
        MinecraftServer server = (MinecraftServer) (Object) this;
        // Reported every tick; once the count is non-negative, the governor judges idleness by it
        // rather than by client frames.
        PeroxideGcGovernor.onServerTick(server.method_3788());
    }

    /** Push the autosave period out to at least {@link PeroxideConfig#AUTOSAVE_INTERVAL_SECONDS}. */
    @Inject(method = "method_54837", at = @At("RETURN"), cancellable = true)
    private void peroxide$spaceOutAutosaves(CallbackInfoReturnable<Integer> cir) {
        long seconds = PeroxideConfig.AUTOSAVE_INTERVAL_SECONDS;
        if (seconds <= 0) {
            return; // disabled — leave vanilla's cadence alone
        }
        // 20 ticks per second: 300 seconds becomes 6000 ticks.
        int minTicks = (int) (seconds * 20);
        // Only lengthens the period; a larger vanilla value is kept unchanged.
        if (minTicks > cir.getReturnValueI()) {
            cir.setReturnValue(minTicks);
        }
    }
}
