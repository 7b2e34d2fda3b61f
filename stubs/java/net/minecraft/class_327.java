// Stand-in for the game, which no registry here serves: the text renderer.
package net.minecraft;

/** The font that HUD text is drawn with. */
public class class_327 {
}
