package com.dalviria.mixin;

import com.dalviria.config.PeroxideConfig;
import com.dalviria.memory.PeroxideGcGovernor;
import com.dalviria.stats.PeroxideStats;

import net.minecraft.class_2394;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client: shed optional particle work as the heap climbs. Particles created
 * through the particle engine's create method can be blocked here (returning
 * {@code null}), cutting both allocation and CPU the moment the GC governor
 * reports {@link PeroxideGcGovernor#underPressure}.
 *
 * <p>On top of that heap-driven drop, this applies <b>particle auto-scaling</b>:
 * a share of particle spawns, given by
 * {@link PeroxideStats#autoParticleDropProbability}, is randomly dropped.
 */
@Mixin(class_702.class)
public abstract class ParticleEngineMixin {

    /**
     * Cancellable HEAD injection: setting a return value ends the method before it creates
     * anything.
     */
    @Inject(method = "method_3056", at = @At("HEAD"), cancellable = true)
    private void peroxide$dropUnderPressure(class_2394 options,
                                            double x, double y, double z,
                                            double velocityX, double velocityY, double velocityZ,
                                            CallbackInfoReturnable<class_703> cir) {
        // Pressure is checked first, so each dropped spawn increments exactly one of the two
        // counters.
        if (PeroxideGcGovernor.underPressure()) {
            PeroxideStats.PARTICLE_HEAP_DROPS.increment();
            // Callers receive null instead of a particle.
            cir.setReturnValue(null);
            return;
        }
        if (PeroxideConfig.PARTICLE_SCALING_ENABLED) {
            double dropProb = PeroxideStats.autoParticleDropProbability();
            // A probability of 0 or less never draws a random number.
            if (dropProb > 0.0 && PeroxideStats.fastRandom() < dropProb) {
                PeroxideStats.PARTICLE_FPS_DROPS.increment();
                cir.setReturnValue(null);
            }
        }
    }
}
