/*
 * Watches incoming chat, title, subtitle and action-bar text for server login prompts and answers
 * them with commands built from AuthlogerClient.config. Every entry point funnels its text into
 * handleMessage. That method strips colour codes and then may send /register or /login, or, on a
 * confirmation message, a /skin command. The flags hasExecutedLogin and hasExecutedSkin on
 * AuthlogerClient are set here once an action is sent, and they block that action on later
 * messages. This class never clears them.
 */
package com.mivalor.authloger.listener;

import com.mivalor.authloger.AuthlogerClient;

import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.client.Minecraft;

public class ChatListener {
    /**
     * matches() tests the whole string, so the surrounding .* lets the phrase sit anywhere; for
     * example, "Please type /login <pass>" matches regardless of case.
     */
    private static final Pattern LOGIN_PATTERN = Pattern.compile("(?i).*(/login|please login|authenticate|you need to do /login or /register).*");
    private static final Pattern REGISTER_PATTERN = Pattern.compile("(?i).*(/register).*");
    /**
     * The leading negative lookahead rejects any text containing "not logged in", so "You are not
     * logged in" does not trigger, even though it contains "logged in".
     */
    private static final Pattern SKIN_TRIGGER_PATTERN = Pattern.compile("(?i)(?!.*not logged in).*(welcome|logged in|logged successfully|login successful|you are logged in|registered|registered successfully|registration successful|you are now registered).*");

    public static void onChatMessage(Component message) {
        handleMessage(message.getString());
    }

    public static void onTitle(String title) {
        if (title != null) handleMessage(title);
    }

    public static void onSubtitle(String subtitle) {
        if (subtitle != null) handleMessage(subtitle);
    }

    public static void onActionBar(String actionBar) {
        if (actionBar != null) handleMessage(actionBar);
    }

    private static void handleMessage(String message) {
        // Strip Minecraft formatting codes before matching
        String stripped = message.replaceAll("§[0-9a-fk-or]", "");
        String currentIp = AuthlogerClient.currentServerIp;
        String currentPassword = AuthlogerClient.config.getServerPassword(currentIp);

        if (!AuthlogerClient.hasExecutedLogin) {
            // A message such as "you need to do /login or /register" matches both patterns, so it
            // registers only when auto login is disabled; otherwise it falls through to the login
            // branch.
            if (REGISTER_PATTERN.matcher(stripped).matches() && !(AuthlogerClient.config.loginEnabled && LOGIN_PATTERN.matcher(stripped).matches())) {
                if (AuthlogerClient.config.registerEnabled && !AuthlogerClient.config.getRegisterPassword().isEmpty()) {
                    // The password is sent twice as password and confirmation; for example, "abc"
                    // becomes "/register abc abc".
                    executeCommand("/register " + AuthlogerClient.config.getRegisterPassword() + " " + AuthlogerClient.config.getRegisterPassword());
                    AuthlogerClient.hasExecutedLogin = true;
                    // Returning here also skips the skin check for this same message.
                    return;
                }
            }
            if (LOGIN_PATTERN.matcher(stripped).matches()) {
                if (AuthlogerClient.config.loginEnabled) {
                    // A per-server password takes priority over the global login password.
                    if (!currentPassword.isEmpty()) {
                        executeCommand("/login " + currentPassword);
                        AuthlogerClient.hasExecutedLogin = true;
                        return;
                    } else if (!AuthlogerClient.config.getLoginPassword().isEmpty()) {
                        executeCommand("/login " + AuthlogerClient.config.getLoginPassword());
                        AuthlogerClient.hasExecutedLogin = true;
                        return;
                    }
                }
            }
        }

        // The skin command waits for a later confirmation message, because a message that sent a
        // login or register has already returned.
        if (!AuthlogerClient.hasExecutedSkin && AuthlogerClient.config.skinEnabled && !AuthlogerClient.config.skinValue.isEmpty()) {
            if (SKIN_TRIGGER_PATTERN.matcher(stripped).matches()) {
                executeSkinCommand();
                AuthlogerClient.hasExecutedSkin = true;
            }
        }
    }

    private static void executeCommand(String command) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            // sendCommand expects text without the slash, so "/login x" is sent as "login x".
            if (command.startsWith("/")) {
                client.player.connection.sendCommand(command.substring(1));
            } else {
                client.player.connection.sendChat(command);
            }
        }
    }

    private static void executeSkinCommand() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;

        String command = "";
        switch (AuthlogerClient.config.skinType) {
            case NAME:
                command = "/skin set " + AuthlogerClient.config.skinValue;
                break;
            case UUID:
                // The NAME type maps to the "set" subcommand, while UUID and URL use subcommands
                // named after their types.
                command = "/skin uuid " + AuthlogerClient.config.skinValue;
                break;
            case URL:
                command = "/skin url " + AuthlogerClient.config.skinValue;
                break;
        }

        // For any skinType not listed, the command stays empty and nothing is sent.
        if (!command.isEmpty()) {
            executeCommand(command);
        }
    }
}
