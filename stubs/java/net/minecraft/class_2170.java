// Stand-in for the game, which no registry here serves: the server's command manager.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/** Builds server commands. */
public final class class_2170 {
    private class_2170() {
    }

    /** A literal command word. */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
}
