// Stand-in for the Fabric API library, which no registry here serves.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2561;

/** Who ran a client chat command: feedback goes to the player's chat. */
@FunctionalInterface
public interface FabricClientCommandSource {
    void sendFeedback(class_2561 message);
}
