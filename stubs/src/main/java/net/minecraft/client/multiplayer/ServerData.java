// Stand-in for Minecraft 26.x's ServerData: a server entry and its address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
