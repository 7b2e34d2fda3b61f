// Stand-in for the game, which no registry here serves: particle options.
package net.minecraft;

/** What kind of particle to create. */
public class class_2394 {
}
