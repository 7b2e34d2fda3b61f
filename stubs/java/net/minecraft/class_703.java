// Stand-in for the game, which no registry here serves: a particle.
package net.minecraft;

/** A live particle. */
public class class_703 {
}
