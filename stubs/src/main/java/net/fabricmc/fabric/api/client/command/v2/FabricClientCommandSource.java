// Stand-in for Fabric API's FabricClientCommandSource: who runs a client command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class FabricClientCommandSource {
    /** Shows the message in the chat. */
    public void sendFeedback(Component message) {
        Minecraft.getInstance().gui.getChat().addMessage(message);
    }
}
