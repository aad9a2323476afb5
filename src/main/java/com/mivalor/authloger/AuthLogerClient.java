package com.mivalor.authloger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mivalor.authloger.config.ServerConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthLogerClient implements ClientModInitializer {
    public static final String MOD_ID = "authloger";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static ServerConfig serverConfig = new ServerConfig();
    public static String currentServerIp = null;
    public static boolean loginExecuted = false;

    @Override
    public void onInitializeClient() {
        serverConfig.load();

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            registerCommands(dispatcher);
        });

        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            String rawText = message.getString();
            handleAuthMessage(rawText);
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            loginExecuted = false;
            var serverData = client.method_1558();
            if (serverData != null) {
                currentServerIp = serverData.field_3761;
                LOGGER.info("Connected to server: " + currentServerIp);
            }
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            currentServerIp = null;
            loginExecuted = false;
        });
    }

    private void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("als")
            .then(ClientCommandManager.literal("ps")
                .then(ClientCommandManager.argument("password", StringArgumentType.greedyString())
                    .executes(context -> {
                        if (currentServerIp == null) {
                            context.getSource().sendFeedback(class_2561.method_43470("§cYou are not connected to a server!"));
                            return 0;
                        }
                        String password = StringArgumentType.getString(context, "password");
                        serverConfig.setPassword(currentServerIp, password);
                        context.getSource().sendFeedback(class_2561.method_43470("§aPassword saved for server: " + currentServerIp));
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
                                context.getSource().sendFeedback(class_2561.method_43470("§aPassword saved for server: " + currentServerIp));
                            } else {
                                context.getSource().sendFeedback(class_2561.method_43470("§cYou are not connected to a server!"));
                            }
                            return 1;
                        })
                    )
                )
            )
        );
    }

    public static void handleAuthMessage(String message) {
        if (currentServerIp == null || loginExecuted) return;

        String lowerMessage = message.toLowerCase();
        String password = serverConfig.getPassword(currentServerIp);

        if (password == null || password.isEmpty()) return;

        boolean shouldLogin = lowerMessage.contains("/login") ||
                              lowerMessage.contains("login") ||
                              lowerMessage.contains("please login") ||
                              lowerMessage.contains("authenticate");

        if (shouldLogin) {
            sendCommand("/login " + password);
            loginExecuted = true;
            LOGGER.info("Auto-login sent for server: " + currentServerIp);
        }
    }

    // Sends the command without its leading slash through the player's network handler
    private static void sendCommand(String command) {
        class_310.method_1551().field_1724.field_3944.method_45730(command.substring(1));
    }
}
