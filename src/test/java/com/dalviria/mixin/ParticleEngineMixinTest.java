package com.dalviria.mixin;

import static com.dalviria.config.PeroxideConfig.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalviria.stats.PeroxideStats;
import com.dalviria.stats.PeroxideStatsTest;

import java.lang.reflect.Method;

import net.minecraft.class_2394;
import net.minecraft.class_703;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class ParticleEngineMixinTest {
    private final ParticleEngineMixin engine = new ParticleEngineMixin() { };

    /** Runs the handler for one spawn, as the woven particle engine does; true when the spawn is dropped. */
    private boolean spawn() throws Exception {
        Method handler = ParticleEngineMixin.class.getDeclaredMethod("peroxide$dropUnderPressure", class_2394.class,
                double.class, double.class, double.class, double.class, double.class, double.class,
                CallbackInfoReturnable.class);
        handler.setAccessible(true);
        CallbackInfoReturnable<class_703> cir = new CallbackInfoReturnable<>("method_3056", true);
        handler.invoke(engine, new class_2394(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, cir);
        return cir.isCancelled();
    }

    @Test
    void pressureIsCheckedFirstSoADroppedSpawnCountsOnce() throws Exception {
        ENABLED = DROP_PARTICLES_UNDER_PRESSURE = PARTICLE_SCALING_ENABLED = true;
        PeroxideStatsTest.frameMs(50); // slow frames: scaling alone would drop every spawn
        long heap = PeroxideStats.PARTICLE_HEAP_DROPS.sum();
        long fps = PeroxideStats.PARTICLE_FPS_DROPS.sum();
        PARTICLE_PRESSURE_THRESHOLD = 0.0;
        assertTrue(spawn());
        assertEquals(heap + 1, PeroxideStats.PARTICLE_HEAP_DROPS.sum());
        assertEquals(fps, PeroxideStats.PARTICLE_FPS_DROPS.sum());
        PARTICLE_PRESSURE_THRESHOLD = 1.0;
        assertTrue(spawn());
        assertEquals(heap + 1, PeroxideStats.PARTICLE_HEAP_DROPS.sum());
        assertEquals(fps + 1, PeroxideStats.PARTICLE_FPS_DROPS.sum());
        PARTICLE_SCALING_ENABLED = false;
        assertFalse(spawn());
    }
}
