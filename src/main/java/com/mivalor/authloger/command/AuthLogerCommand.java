/*
 * Registers the client-side "als" command tree, whose handlers edit the shared
 * AuthlogerClient.config that ChatListener reads when it answers server prompts. Every handler
 * follows the same steps: read its argument if it has one, change one or two config fields, call
 * save(), then echo feedback to the player. Only the "ps" branch depends on connection state,
 * because it keys a password by AuthlogerClient.currentServerIp. The login, register and skin
 * branches set global values and enable flags. Each handler returns 1, which Brigadier counts as
 * success, whatever the outcome.
 */
package com.mivalor.authloger.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mivalor.authloger.AuthlogerClient;
import com.mivalor.authloger.config.AuthLogerConfig;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

public class AuthLogerCommand {
    /**
     * Builds the whole tree in one register call, giving the paths /als ps <password>, /als login
     * set|enable|disable, /als register set|enable|disable, /als skin set name|uuid|url <value>
     * and /als skin enable|disable.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("als")
            .then(ClientCommandManager.literal("ps")
                .then(ClientCommandManager.argument("password", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        // greedyString takes the rest of the input, spaces included, so "/als ps
                        // my pass" stores "my pass".
                        String password = StringArgumentType.getString(ctx, "password");
                        String currentIp = AuthlogerClient.currentServerIp;
                        // A null or empty IP means no server address is recorded, so nothing is
                        // stored and the player is told so instead.
                        if (currentIp != null && !currentIp.isEmpty()) {
                            AuthlogerClient.config.setServerPassword(currentIp, password);
                            // Saving straight after the change writes it to disk; without this
                            // call the password would exist only in memory.
                            AuthlogerClient.config.save();
                            ctx.getSource().sendFeedback(Component.literal("Password saved for " + currentIp));
                        } else {
                            ctx.getSource().sendFeedback(Component.literal("Not connected to a server."));
                        }
                        // Also reached in the not-connected branch, so Brigadier reports success
                        // even when nothing was saved.
                        return 1;
                    })
                )
            )
            .then(ClientCommandManager.literal("login")
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.argument("password", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            String password = StringArgumentType.getString(ctx, "password");
                            // Unlike ps, this login password is global and is stored whether or
                            // not a server is connected; ChatListener falls back to it only when
                            // the current server has no password of its own.
                            AuthlogerClient.config.setLoginPassword(password);
                            AuthlogerClient.config.save();
                            ctx.getSource().sendFeedback(Component.literal("Login password set!"));
                            return 1;
                        })
                    )
                )
                .then(ClientCommandManager.literal("enable")
                    .executes(ctx -> {
                        // Only the flag changes, and the stored passwords are kept, so disabling
                        // and then enabling restores auto login without entering them again.
                        AuthlogerClient.config.loginEnabled = true;
                        AuthlogerClient.config.save();
                        ctx.getSource().sendFeedback(Component.literal("Auto login enabled!"));
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("disable")
                    .executes(ctx -> {
                        AuthlogerClient.config.loginEnabled = false;
                        AuthlogerClient.config.save();
                        ctx.getSource().sendFeedback(Component.literal("Auto login disabled!"));
                        return 1;
                    })
                )
            )
            .then(ClientCommandManager.literal("register")
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.argument("password", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            String password = StringArgumentType.getString(ctx, "password");
                            // The register password is global; ChatListener sends it twice, as the
                            // password and its confirmation.
                            AuthlogerClient.config.setRegisterPassword(password);
                            AuthlogerClient.config.save();
                            ctx.getSource().sendFeedback(Component.literal("Register password set!"));
                            return 1;
                        })
                    )
                )
                .then(ClientCommandManager.literal("enable")
                    .executes(ctx -> {
                        // Like the login toggle, this leaves the stored register password
                        // untouched.
                        AuthlogerClient.config.registerEnabled = true;
                        AuthlogerClient.config.save();
                        ctx.getSource().sendFeedback(Component.literal("Auto register enabled!"));
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("disable")
                    .executes(ctx -> {
                        AuthlogerClient.config.registerEnabled = false;
                        AuthlogerClient.config.save();
                        ctx.getSource().sendFeedback(Component.literal("Auto register disabled!"));
                        return 1;
                    })
                )
            )
            .then(ClientCommandManager.literal("skin")
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.literal("name")
                        .then(ClientCommandManager.argument("value", StringArgumentType.word())
                            .executes(ctx -> {
                                // word() reads a single unquoted token of letters, digits, _ - .
                                // and +, so a hyphenated UUID parses but a value containing a
                                // space or a slash does not.
                                String value = StringArgumentType.getString(ctx, "value");
                                // Type and value are set together, so executeSkinCommand picks the
                                // /skin subcommand that matches the value.
                                AuthlogerClient.config.skinType = AuthLogerConfig.SkinType.NAME;
                                AuthlogerClient.config.skinValue = value;
                                AuthlogerClient.config.save();
                                ctx.getSource().sendFeedback(Component.literal("Skin set to name: " + value));
                                return 1;
                            })
                        )
                    )
                    .then(ClientCommandManager.literal("uuid")
                        .then(ClientCommandManager.argument("value", StringArgumentType.word())
                            .executes(ctx -> {
                                String value = StringArgumentType.getString(ctx, "value");
                                AuthlogerClient.config.skinType = AuthLogerConfig.SkinType.UUID;
                                AuthlogerClient.config.skinValue = value;
                                AuthlogerClient.config.save();
                                ctx.getSource().sendFeedback(Component.literal("Skin set to UUID: " + value));
                                return 1;
                            })
                        )
                    )
                    .then(ClientCommandManager.literal("url")
                        .then(ClientCommandManager.argument("value", StringArgumentType.greedyString())
                            .executes(ctx -> {
                                // greedyString is used here because a URL contains characters such
                                // as ':' and '/', which word() rejects.
                                String value = StringArgumentType.getString(ctx, "value");
                                AuthlogerClient.config.skinType = AuthLogerConfig.SkinType.URL;
                                AuthlogerClient.config.skinValue = value;
                                AuthlogerClient.config.save();
                                ctx.getSource().sendFeedback(Component.literal("Skin set to URL: " + value));
                                return 1;
                            })
                        )
                    )
                )
                .then(ClientCommandManager.literal("enable")
                    .executes(ctx -> {
                        // Enabling has no effect while skinValue is empty, because ChatListener
                        // checks that the value is non-empty before it sends a skin command.
                        AuthlogerClient.config.skinEnabled = true;
                        AuthlogerClient.config.save();
                        ctx.getSource().sendFeedback(Component.literal("Auto skin enabled!"));
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("disable")
                    .executes(ctx -> {
                        AuthlogerClient.config.skinEnabled = false;
                        AuthlogerClient.config.save();
                        ctx.getSource().sendFeedback(Component.literal("Auto skin disabled!"));
                        return 1;
                    })
                )
            )
        );
    }
}
