// Stand-in for the game, which no registry here serves: the draw context; there is no screen, so text goes to standard output.
package net.minecraft;

/** Draws on the current frame. */
public class class_332 {
    /** Draws a line of text at (x, y) in an ARGB colour: printed with its position; fully transparent text is skipped. */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) {
            return;
        }
        System.out.println("[hud " + x + "," + y + "] " + text);
    }
}
