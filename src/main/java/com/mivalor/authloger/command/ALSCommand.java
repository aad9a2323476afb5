/*
 * Registers the client-side /als command tree, whose branches either open the settings screen or
 * change fields of the shared ModConfig held by ConfigManager. Each changing branch writes to the
 * in-memory config object first and then calls ConfigManager.save(), which rewrites the whole
 * file, so a change made from chat is written to disk at once and is also seen by any other code
 * reading getConfig(). Replies are sent as green or red chat feedback. Every executor returns 1,
 * except /als ps, which returns 0 when no server data is available.
 */
package com.mivalor.authloger.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mivalor.authloger.config.ConfigManager;
import com.mivalor.authloger.config.ModConfig;
import com.mivalor.authloger.gui.ConfigScreen;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public class ALSCommand {
    /**
     * Takes the client command dispatcher; the literals below are nested with then(), so /als
     * login set my pass reaches the executor three levels down and receives "my pass" as its
     * password argument.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommands.literal("als")
                .executes(context -> {
                    Minecraft client = Minecraft.getInstance();
                    // setScreen is queued through client.execute, so the screen switch runs as a
                    // task on the client thread rather than inside the command callback;
                    // ConfigScreen is given null as its parent argument.
                    client.execute(() -> client.setScreen(new ConfigScreen(null)));
                    return 1;
                })
                .then(ClientCommands.literal("config")
                        .executes(context -> {
                            Minecraft client = Minecraft.getInstance();
                            // Same action as bare /als, so /als and /als config behave the same.
                            client.execute(() -> client.setScreen(new ConfigScreen(null)));
                            return 1;
                        })
                )
                .then(ClientCommands.literal("ps")
                        .then(ClientCommands.argument("password", StringArgumentType.greedyString())
                                .executes(context -> {
                                    // greedyString takes everything after ps, spaces included, so
                                    // /als ps my pass 1 stores "my pass 1".
                                    String password = StringArgumentType.getString(context, "password");
                                    Minecraft client = Minecraft.getInstance();
                                    // getConnection() is null when there is no active connection;
                                    // that case and a connection without ServerData both fall into
                                    // the error branch below.
                                    ServerData serverData = client.getConnection() != null ? client.getConnection().getServerData() : null;

                                    if (serverData == null) {
                                        context.getSource().sendFeedback(Component.literal("You must be connected to a server to use this command.").withStyle(ChatFormatting.RED));
                                        // Returning 0 tells Brigadier the command did not succeed,
                                        // and nothing is saved.
                                        return 0;
                                    }

                                    // Passwords are keyed by the address string held in
                                    // ServerData, so the same server reached under a different
                                    // address string gets a separate entry; put replaces any
                                    // password already stored for this key.
                                    String ip = serverData.ip;
                                    ConfigManager.getConfig().serverPasswords.put(ip, password);
                                    ConfigManager.save();
                                    context.getSource().sendFeedback(Component.literal("Password saved for server: " + ip).withStyle(ChatFormatting.GREEN));
                                    return 1;
                                })
                        )
                )
                .then(ClientCommands.literal("login")
                        .then(ClientCommands.literal("set")
                                .then(ClientCommands.argument("password", StringArgumentType.greedyString())
                                        .executes(context -> {
                                            String password = StringArgumentType.getString(context, "password");
                                            // One global field, unlike the per-server map filled
                                            // by /als ps; it stays plain text in memory and is
                                            // only encrypted in the written file.
                                            ConfigManager.getConfig().loginPassword = password;
                                            ConfigManager.save();
                                            context.getSource().sendFeedback(Component.literal("Login password set.").withStyle(ChatFormatting.GREEN));
                                            return 1;
                                        })
                                )
                        )
                        .then(ClientCommands.literal("enable")
                                .executes(context -> {
                                    // Only the flag changes; the stored login password is kept, so
                                    // disabling and enabling again needs no new set.
                                    ConfigManager.getConfig().loginEnabled = true;
                                    ConfigManager.save();
                                    context.getSource().sendFeedback(Component.literal("Auto login enabled.").withStyle(ChatFormatting.GREEN));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("disable")
                                .executes(context -> {
                                    ConfigManager.getConfig().loginEnabled = false;
                                    ConfigManager.save();
                                    context.getSource().sendFeedback(Component.literal("Auto login disabled.").withStyle(ChatFormatting.RED));
                                    return 1;
                                })
                        )
                )
                .then(ClientCommands.literal("register")
                        .then(ClientCommands.literal("set")
                                .then(ClientCommands.argument("password", StringArgumentType.greedyString())
                                        .executes(context -> {
                                            String password = StringArgumentType.getString(context, "password");
                                            // Global register password, stored and saved the same
                                            // way as the login password.
                                            ConfigManager.getConfig().registerPassword = password;
                                            ConfigManager.save();
                                            context.getSource().sendFeedback(Component.literal("Register password set.").withStyle(ChatFormatting.GREEN));
                                            return 1;
                                        })
                                )
                        )
                        .then(ClientCommands.literal("enable")
                                .executes(context -> {
                                    // The flag is independent of the login flag, so both, either
                                    // or neither can be on.
                                    ConfigManager.getConfig().registerEnabled = true;
                                    ConfigManager.save();
                                    context.getSource().sendFeedback(Component.literal("Auto register enabled.").withStyle(ChatFormatting.GREEN));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("disable")
                                .executes(context -> {
                                    ConfigManager.getConfig().registerEnabled = false;
                                    ConfigManager.save();
                                    context.getSource().sendFeedback(Component.literal("Auto register disabled.").withStyle(ChatFormatting.RED));
                                    return 1;
                                })
                        )
                )
                .then(ClientCommands.literal("skin")
                        .then(ClientCommands.literal("set")
                                .then(ClientCommands.literal("name")
                                        .then(ClientCommands.argument("value", StringArgumentType.string())
                                                .executes(context -> setSkin(context.getSource(), "name", StringArgumentType.getString(context, "value")))))
                                .then(ClientCommands.literal("uuid")
                                        .then(ClientCommands.argument("value", StringArgumentType.string())
                                                .executes(context -> setSkin(context.getSource(), "uuid", StringArgumentType.getString(context, "value")))))
                                .then(ClientCommands.literal("url")
                                        .then(ClientCommands.argument("value", StringArgumentType.greedyString())
                                                .executes(context -> setSkin(context.getSource(), "url", StringArgumentType.getString(context, "value"))))))

                        .then(ClientCommands.literal("enable")
                                .executes(context -> {
                                    // Toggling leaves skinType and skinValue as they were.
                                    ConfigManager.getConfig().skinEnabled = true;
                                    ConfigManager.save();
                                    context.getSource().sendFeedback(Component.literal("Auto skin enabled.").withStyle(ChatFormatting.GREEN));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("disable")
                                .executes(context -> {
                                    ConfigManager.getConfig().skinEnabled = false;
                                    ConfigManager.save();
                                    context.getSource().sendFeedback(Component.literal("Auto skin disabled.").withStyle(ChatFormatting.RED));
                                    return 1;
                                })
                        )
                )
        );
    }

    /**
     * Shared executor for the three skin set branches. Name and uuid values come from string(),
     * which takes one unquoted word of letters, digits and _ - . + or a quoted string, while url
     * uses greedyString so characters such as ':' and '/' need no quotes. Type and value are
     * always replaced together, e.g. /als skin set uuid abc-123 gives skinType "uuid" and
     * skinValue "abc-123".
     */
    private static int setSkin(FabricClientCommandSource source, String type, String value) {
        ModConfig config = ConfigManager.getConfig();
        config.skinType = type;
        config.skinValue = value;
        // save() only prints IO errors and does not throw, so the success reply below is sent even
        // if the write failed.
        ConfigManager.save();
        source.sendFeedback(Component.literal("Skin " + type + " set to: " + value).withStyle(ChatFormatting.GREEN));
        return 1;
    }
}
