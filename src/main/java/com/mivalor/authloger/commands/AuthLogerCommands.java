/*
 * Builds the client-side /als command tree that edits the settings held in AuthLogerConfig: login
 * and register each offer set, enable and disable, and skin offers set name, set uuid and set url
 * plus enable and disable. Every leaf handler writes one or two static fields of AuthLogerConfig,
 * persists them to disk and echoes a colored chat line back to the player. Password changes go
 * through the config's setters, which encode and save on their own, while toggles and skin values
 * assign fields directly and then call save explicitly.
 */
package com.mivalor.authloger.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mivalor.authloger.config.AuthLogerConfig;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.network.chat.Component;

public class AuthLogerCommands {
    /**
     * Every subcommand hangs off the single literal root "als" through chained then() calls, so a
     * full path reads like /als skin set url <value>, and only the nodes with executes() can be
     * run.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("als")
            .then(ClientCommandManager.literal("login")
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.argument("password", StringArgumentType.greedyString())
                        .executes(context -> {
                            // greedyString consumes the rest of the input, so a password may
                            // contain spaces: /als login set my pass 1 stores "my pass 1".
                            String password = StringArgumentType.getString(context, "password");
                            // The setter encodes and saves by itself, so no separate save() call
                            // is needed here, unlike the enable and disable handlers below.
                            AuthLogerConfig.setLoginPassword(password);
                            // §a and §c are Minecraft formatting codes for green and red, used to
                            // mark an enabled versus a disabled state.
                            context.getSource().sendFeedback(Component.literal("§aLogin password set!"));
                            // Returning 1 reports to Brigadier that the command ran successfully
                            // once.
                            return 1;
                        })
                    )
                )
                .then(ClientCommandManager.literal("enable")
                    .executes(context -> {
                        AuthLogerConfig.loginEnabled = true;
                        // Assigning the static flag alone would last only for this session; save()
                        // writes it to the properties file so it survives a restart.
                        AuthLogerConfig.save();
                        context.getSource().sendFeedback(Component.literal("§aAuto login enabled!"));
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("disable")
                    .executes(context -> {
                        AuthLogerConfig.loginEnabled = false;
                        AuthLogerConfig.save();
                        context.getSource().sendFeedback(Component.literal("§cAuto login disabled!"));
                        return 1;
                    })
                )
            )
            .then(ClientCommandManager.literal("register")
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.argument("password", StringArgumentType.greedyString())
                        .executes(context -> {
                            String password = StringArgumentType.getString(context, "password");
                            // Same path as the login branch, but the encoded result lands in the
                            // register password field.
                            AuthLogerConfig.setRegisterPassword(password);
                            context.getSource().sendFeedback(Component.literal("§aRegister password set!"));
                            return 1;
                        })
                    )
                )
                .then(ClientCommandManager.literal("enable")
                    .executes(context -> {
                        AuthLogerConfig.registerEnabled = true;
                        AuthLogerConfig.save();
                        context.getSource().sendFeedback(Component.literal("§aAuto register enabled!"));
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("disable")
                    .executes(context -> {
                        AuthLogerConfig.registerEnabled = false;
                        AuthLogerConfig.save();
                        context.getSource().sendFeedback(Component.literal("§cAuto register disabled!"));
                        return 1;
                    })
                )
            )
            .then(ClientCommandManager.literal("skin")
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.literal("name")
                        .then(ClientCommandManager.argument("value", StringArgumentType.word())
                            .executes(context -> {
                                // Type and value are set together so the stored pair stays
                                // consistent; skinValue keeps only the latest value, whichever
                                // type it was set with.
                                AuthLogerConfig.skinType = AuthLogerConfig.SkinType.NAME;
                                // word() accepts only an unquoted run of letters, digits and _ - .
                                // +, so a name like Steve or a hyphenated UUID parses, but a value
                                // with spaces or quotes is rejected.
                                AuthLogerConfig.skinValue = StringArgumentType.getString(context, "value");
                                AuthLogerConfig.save();
                                context.getSource().sendFeedback(Component.literal("§aSkin set to name: " + AuthLogerConfig.skinValue));
                                return 1;
                            })
                        )
                    )
                    .then(ClientCommandManager.literal("uuid")
                        .then(ClientCommandManager.argument("value", StringArgumentType.word())
                            .executes(context -> {
                                AuthLogerConfig.skinType = AuthLogerConfig.SkinType.UUID;
                                AuthLogerConfig.skinValue = StringArgumentType.getString(context, "value");
                                AuthLogerConfig.save();
                                context.getSource().sendFeedback(Component.literal("§aSkin set to UUID: " + AuthLogerConfig.skinValue));
                                return 1;
                            })
                        )
                    )
                    .then(ClientCommandManager.literal("url")
                        .then(ClientCommandManager.argument("value", StringArgumentType.greedyString())
                            .executes(context -> {
                                AuthLogerConfig.skinType = AuthLogerConfig.SkinType.URL;
                                // The URL branch uses greedyString because a URL's ':' and '/'
                                // fall outside the characters word() accepts.
                                AuthLogerConfig.skinValue = StringArgumentType.getString(context, "value");
                                AuthLogerConfig.save();
                                context.getSource().sendFeedback(Component.literal("§aSkin set to URL: " + AuthLogerConfig.skinValue));
                                return 1;
                            })
                        )
                    )
                )
                .then(ClientCommandManager.literal("enable")
                    .executes(context -> {
                        // Only the flag changes; the saved skin type and value stay as they were,
                        // so enabling again brings back the earlier choice.
                        AuthLogerConfig.skinEnabled = true;
                        AuthLogerConfig.save();
                        context.getSource().sendFeedback(Component.literal("§aAuto skin enabled!"));
                        return 1;
                    })
                )
                .then(ClientCommandManager.literal("disable")
                    .executes(context -> {
                        AuthLogerConfig.skinEnabled = false;
                        AuthLogerConfig.save();
                        context.getSource().sendFeedback(Component.literal("§cAuto skin disabled!"));
                        return 1;
                    })
                )
            )
        );
    }
}
