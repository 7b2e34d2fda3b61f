// Stand-in for the game, which no registry here serves: the particle engine.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Creates and keeps the live particles. */
public class class_702 {
    public final List<class_703> particles = new ArrayList<>();

    /** Creates a particle and keeps it; returns it. */
    public class_703 method_3056(class_2394 options, double x, double y, double z,
                                 double velocityX, double velocityY, double velocityZ) {
        class_703 particle = new class_703();
        particles.add(particle);
        return particle;
    }
}
