// Stand-in for the game, which no registry here serves: the game client.
package net.minecraft;

/** The client: its level, its open screen, its font and its HUD. */
public class class_310 {
    private static class_310 instance;

    /** The loaded level, null when out of a world. */
    public Object field_1687;
    /** The open menu screen, null when none. */
    public Object field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329(this);

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** One frame: draws the in-game HUD. */
    public void method_1523(boolean renderLevel) {
        field_1705.method_1753(new class_332(), new class_9779());
    }

    /** Clears the level, as on leaving a world. */
    public void method_73360(class_2561 reason) {
        field_1687 = null;
    }
}
