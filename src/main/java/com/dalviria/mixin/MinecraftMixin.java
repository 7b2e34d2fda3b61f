package com.dalviria.mixin;

import com.dalviria.memory.PeroxideGcGovernor;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side hooks: feeds the {@link PeroxideGcGovernor} each client frame
 * and notices when a level is being cleared.
 */
@Mixin(class_310.class)
public abstract class MinecraftMixin {

    /** Once per client frame: update idle tracking and consider a GC. */
    @Inject(method = "method_1523", at = @At("HEAD"))
    private void peroxide$feedGovernor(boolean renderLevel, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // True only when field_1687 is set and field_1755 is null, matching the inWorld contract
        // of onClientFrame.
        boolean inWorld = mc.field_1687 != null && mc.field_1755 == null;
        PeroxideGcGovernor.onClientFrame(inWorld);
    }

    /** Level being cleared (leaving a world, returning to title): let the governor collect. */
    @Inject(method = "method_73360", at = @At("HEAD"))
    private void peroxide$onLevelUnload(class_2561 component, CallbackInfo ci) {
        // Runs at HEAD, before the method body; config flags and the minimum interval still decide
        // whether a GC happens.
        PeroxideGcGovernor.onLevelUnload();
    }
}
