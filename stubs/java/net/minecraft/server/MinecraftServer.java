// Stand-in for the game, which no registry here serves: the game server.
package net.minecraft.server;

import java.util.function.BooleanSupplier;

/** The server: its players, its tick and its autosave period. */
public class MinecraftServer {
    /** The game's own autosave period: five minutes of 20 ticks a second. */
    public static final int AUTOSAVE_TICKS = 6000;

    public int playerCount;

    /** One server tick. */
    public void method_3748(BooleanSupplier hasTimeLeft) {
    }

    /** The number of players online. */
    public int method_3788() {
        return playerCount;
    }

    /** The autosave period in ticks. */
    public int method_54837() {
        return AUTOSAVE_TICKS;
    }
}
