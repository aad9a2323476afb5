// Stand-in for Minecraft 26.x's ClientPacketListener: the connection to a server. Nothing goes over a
// network: what the client sends is kept for the launcher to print.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;

public class ClientPacketListener {
    private final ServerData serverData;
    private final CommandDispatcher<Object> commands;
    /** Commands (with their slash) and chat messages sent, until the launcher prints them. */
    public final List<String> sent = new ArrayList<>();

    public ClientPacketListener(ServerData serverData, CommandDispatcher<Object> commands) {
        this.serverData = serverData;
        this.commands = commands;
    }

    public ServerData getServerData() {
        return serverData;
    }

    /** The server's command tree. */
    public CommandDispatcher<Object> getCommands() {
        return commands;
    }

    public void send(ServerboundChatCommandPacket packet) {
        sent.add("/" + packet.command());
    }

    public void sendCommand(String command) {
        send(new ServerboundChatCommandPacket(command));
    }

    public void sendChat(String message) {
        sent.add(message);
    }
}
