// Stand-in for the game, which no registry here serves: the frame's tick counter.
package net.minecraft;

/** Partial-tick timing handed to each render call. */
public class class_9779 {
}
