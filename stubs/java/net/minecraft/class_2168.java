// Stand-in for the game, which no registry here serves: the source of a server command.
package net.minecraft;

import java.util.function.Supplier;

/** Who runs a server command, the console unless its permission level is lowered: feedback is printed. */
public class class_2168 {
    /** 4 for the server console, 0 for an ordinary player. */
    public int permissionLevel = 4;

    /** Whether the source holds at least the given permission level. */
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** Sends feedback to the source. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get());
    }
}
