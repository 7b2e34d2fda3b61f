// Stand-in for Mojang's command library (com.mojang.brigadier), which no registry here serves.
package com.mojang.brigadier.exceptions;

/** An input line that names no complete command. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
