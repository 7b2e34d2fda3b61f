// Stand-in for the game, which no registry here serves: the in-game HUD.
package net.minecraft;

/** The HUD drawn over the world each frame. */
public class class_329 {
    private final class_310 field_2035;

    public class_329(class_310 client) {
        this.field_2035 = client;
    }

    /** Renders the HUD; the game's own elements are not drawn here. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
    }
}
