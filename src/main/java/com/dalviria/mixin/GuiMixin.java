/*
 * Runs at the end of each HUD render: when Peroxide is enabled it first records a frame sample in
 * PeroxideStats, then, only if the HUD is also enabled, draws PerfHud's lines in the top-left
 * corner.
 */
package com.dalviria.mixin;

import com.dalviria.config.PeroxideConfig;
import com.dalviria.render.PerfHud;
import com.dalviria.stats.PeroxideStats;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Render-thread HUD: samples the frame counters and draws the Peroxide overlay
 * at the end of the vanilla HUD render.
 */
@Mixin(class_329.class)
public abstract class GuiMixin {

    @Shadow @Final private class_310 field_2035;

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void peroxide$governAndHud(class_332 guiGraphics, class_9779 deltaTracker, CallbackInfo ci) {
        if (!PeroxideConfig.ENABLED) {
            return;
        }
        // Sampling comes before the HUD check, so the frame counters keep advancing even while the
        // overlay is hidden.
        PeroxideStats.sampleFrame();

        if (!PeroxideConfig.HUD_ENABLED) {
            return;
        }
        class_327 font = this.field_2035.field_1772;
        String[] lines = PerfHud.lines();
        // Lines stack 10 pixels apart from y=2, so PerfHud's five lines land at y=2, 12, 22, 32
        // and 42.
        int y = 2;
        for (String line : lines) {
            guiGraphics.method_51433(font, line, 2, y, 0xFFFFFFFF, false);
            y += 10;
        }
    }
}
