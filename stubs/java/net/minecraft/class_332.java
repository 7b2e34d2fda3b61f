// Stand-in for the game, which no registry here serves: the draw context; there is no screen, so text goes to standard output.
package net.minecraft;

/** Draws on the current frame. */
public class class_332 {
    /** Draws a line of text at (x, y): printed with its position. */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        System.out.println("[hud " + x + "," + y + "] " + text);
    }
}
