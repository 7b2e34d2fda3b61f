// Stand-in for Mojang's command library (com.mojang.brigadier), which no registry here serves.
package com.mojang.brigadier.context;

/** The source a command runs for. */
public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
