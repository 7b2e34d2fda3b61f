// Stand-in for the game, which no registry here serves: a chat text.
package net.minecraft;

/** A line of text shown to a player or the console. */
public final class class_2561 {
    private final String text;

    private class_2561(String text) {
        this.text = text;
    }

    /** A plain text. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
