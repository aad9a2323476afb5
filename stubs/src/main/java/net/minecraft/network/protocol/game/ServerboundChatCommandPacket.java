// Stand-in for Minecraft 26.x's ServerboundChatCommandPacket: a command, without its slash, for the server.
package net.minecraft.network.protocol.game;

public record ServerboundChatCommandPacket(String command) {
}
