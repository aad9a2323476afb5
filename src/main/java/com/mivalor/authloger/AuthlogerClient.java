/*
 * Client entry point: it loads the saved settings, then hooks the game's events. Client commands
 * come from ALSCommand, and each incoming game message reaches AuthHandler as plain text. Joining
 * or leaving a server updates the shared static state before AuthHandler is told. currentServerIp
 * and hasExecutedLogin hold the per-connection state that both the listeners and the helpers below
 * read. The class also holds an /als command tree that stores a password per server address, and a
 * chat check that sends that password as /login at most once per connection.
 */
package com.mivalor.authloger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mivalor.authloger.command.ALSCommand;
import com.mivalor.authloger.config.AuthLogerConfig;
import com.mivalor.authloger.config.ConfigManager;
import com.mivalor.authloger.config.ServerConfig;
import com.mivalor.authloger.logic.AuthHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthlogerClient implements ClientModInitializer {
    public static final String MOD_ID = "authloger";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static ServerConfig serverConfig = new ServerConfig();
    public static AuthLogerConfig config = new AuthLogerConfig();
    /**
     * Address text of the current server's entry, such as play.test. It is the key for per-server
     * passwords and is set to null on disconnect.
     */
    public static String currentServerIp = null;
    /**
     * True once /login has been sent; cleared on every join and disconnect so each connection can
     * log in again.
     */
    public static boolean hasExecutedLogin = false;
    public static boolean hasExecutedSkin = false;

    @Override
    public void onInitializeClient() {
        ConfigManager.load();

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            ALSCommand.register(dispatcher);
        });

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            // The overlay flag is ignored, so action-bar text is matched the same way as chat.
            AuthHandler.handleMessage(message.getString());
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Cleared before onJoinServer runs, so AuthHandler always sees a connection that has
            // not logged in yet.
            hasExecutedLogin = false;
            var serverData = client.getCurrentServer();
            // getCurrentServer can be null, as in singleplayer; then currentServerIp keeps its
            // previous value and onJoinServer receives that.
            if (serverData != null) {
                currentServerIp = serverData.ip;
                LOGGER.info("Connected to server: " + currentServerIp);
            }
            AuthHandler.onJoinServer(currentServerIp);
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            currentServerIp = null;
            hasExecutedLogin = false;
            AuthHandler.resetSession();
        });
    }

    /**
     * Builds /als ps <password> and /als login set <password>. greedyString takes the rest of the
     * input, so "/als ps my pass" stores "my pass" for the current server.
     */
    private void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("als")
            .then(ClientCommandManager.literal("ps")
                .then(ClientCommandManager.argument("password", StringArgumentType.greedyString())
                    .executes(context -> {
                        if (currentServerIp == null) {
                            context.getSource().sendFeedback(Component.literal("§cYou are not connected to a server!"));
                            // 0 marks the run as failed when there is no server address to key the
                            // password by.
                            return 0;
                        }
                        String password = StringArgumentType.getString(context, "password");
                        serverConfig.setPassword(currentServerIp, password);
                        context.getSource().sendFeedback(Component.literal("§aPassword saved for server: " + currentServerIp));
                        return 1;
                    })
                )
            )
            .then(ClientCommandManager.literal("login")
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.argument("password", StringArgumentType.greedyString())
                        .executes(context -> {
                            String password = StringArgumentType.getString(context, "password");
                            if (currentServerIp != null) {
                                serverConfig.setPassword(currentServerIp, password);
                                context.getSource().sendFeedback(Component.literal("§aPassword saved for server: " + currentServerIp));
                            } else {
                                context.getSource().sendFeedback(Component.literal("§cYou are not connected to a server!"));
                            }
                            // Returns 1 whether or not a password was saved.
                            return 1;
                        })
                    )
                )
            )
        );
    }

    public static void handleAuthMessage(String message) {
        // Nothing is sent while off a server, or after this connection's login was already sent.
        if (currentServerIp == null || hasExecutedLogin) return;

        String lowerMessage = message.toLowerCase();
        String password = serverConfig.getPassword(currentServerIp);

        if (password == null || password.isEmpty()) return;

        // A case-insensitive substring test, so "Please /LOGIN" and "Authenticate now" both match,
        // as does any text containing login.
        boolean shouldLogin = lowerMessage.contains("/login") ||
                              lowerMessage.contains("login") ||
                              lowerMessage.contains("please login") ||
                              lowerMessage.contains("authenticate");

        if (shouldLogin) {
            sendCommand("/login " + password);
            // Set after the send, so if sendCommand throws, the flag stays clear and the next
            // prompt tries again.
            hasExecutedLogin = true;
            LOGGER.info("Auto-login sent for server: " + currentServerIp);
        }
    }

    // Sends the command without its leading slash through the player's network handler
    private static void sendCommand(String command) {
        Minecraft.getInstance().player.connection.sendCommand(command.substring(1));
    }
}
