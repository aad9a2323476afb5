// Stand-in for Minecraft 26.x's Minecraft client: what the mod calls, and what the launcher sets.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui();
    public LocalPlayer player;
    public Screen screen;
    /** Set by the launcher: the player's account and the server entry it is connected to. */
    public User user;
    public ServerData currentServer;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Queues the task for the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The tick's part that runs what was queued. */
    public void runTasks() {
        while (!tasks.isEmpty()) tasks.remove().run();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public User getUser() {
        return user;
    }
}
