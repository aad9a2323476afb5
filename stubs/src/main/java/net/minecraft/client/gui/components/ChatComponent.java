// Stand-in for Minecraft 26.x's ChatComponent: the chat on screen. Mixins that the launcher applies
// to addMessage run at its head.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import standin.Launcher;

public class ChatComponent {
    /** Lines added, until the launcher prints them. */
    public final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        Launcher.head(ChatComponent.class, "addMessage", message);
        messages.add(message);
    }
}
