/*
 * Watches incoming chat text and answers the server's login or register prompt with a stored
 * password, sent as a command packet at most once per session. onJoinServer records the server
 * address and clears all session state, resetSession clears only the two flags, and handleMessage
 * is the per-message entry point. Each message is stripped of formatting codes and ignored if it
 * repeats the previous one. After a recognised success message the session is marked authenticated
 * and, if enabled, a skin command is sent once. The two flags stop further commands and skin sends
 * until they are reset.
 */
package com.mivalor.authloger.logic;

import com.mivalor.authloger.config.ConfigManager;
import com.mivalor.authloger.config.ModConfig;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;

public class AuthHandler {
    private static boolean authenticatedInCurrentSession = false;
    private static boolean authCommandSent = false;
    /**
     * Key into config.serverPasswords; it is set only by onJoinServer.
     */
    private static String lastServer = "";
    /**
     * Last cleaned message, used to drop consecutive duplicates.
     */
    private static String lastMessage = "";

    public static void onJoinServer(String serverAddress) {
        authenticatedInCurrentSession = false;
        authCommandSent = false;
        lastServer = serverAddress;
        // Clearing this lets the first prompt on a new server through even if it matches the last
        // message from the previous one.
        lastMessage = "";
    }

    /**
     * lastServer and lastMessage are kept, so a repeat of the last message is still skipped after
     * a reset.
     */
    public static void resetSession() {
        authenticatedInCurrentSession = false;
        authCommandSent = false;
    }

    public static void handleMessage(String message) {
        if (message == null || message.isEmpty()) return;
        
        // Strips § codes case-insensitively so the checks see plain text; for example "§cPlease
        // §llogin" becomes "Please login".
        String cleanMessage = message.replaceAll("(?i)§[0-9a-fk-orx]", "");
        cleanMessage = cleanMessage.replaceAll("(?i)§x(§[0-9a-f]){6}", "");

        // lastMessage is updated only after the player check, so a message seen with no player
        // does not block the same text later.
        if (cleanMessage.equals(lastMessage)) return;
        
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) return;

        lastMessage = cleanMessage;
        String lowerMessage = cleanMessage.toLowerCase();
        ModConfig config = ConfigManager.getConfig();

        // Only one command per session: no command once one is sent, and none after success.
        if (!authenticatedInCurrentSession && !authCommandSent) {
            // A per-server password wins over the global one, is used even when loginEnabled is
            // false, and only answers login prompts.
            String serverPassword = config.serverPasswords.get(lastServer);
            // Login is tested before register, so "/login or /register" goes down a login branch.
            if (serverPassword != null && !serverPassword.isEmpty() && isLoginPrompt(lowerMessage)) {
                client.player.connection.send(new ServerboundChatCommandPacket("login " + serverPassword));
                authCommandSent = true;
            } else if (config.loginEnabled && isLoginPrompt(lowerMessage)) {
                // With an empty password nothing is sent and authCommandSent stays false.
                if (!config.loginPassword.isEmpty()) {
                    client.player.connection.send(new ServerboundChatCommandPacket("login " + config.loginPassword));
                    authCommandSent = true;
                }
            } else if (config.registerEnabled && isRegisterPrompt(lowerMessage)) {
                if (!config.registerPassword.isEmpty()) {
                    // The password is sent twice, as "register pw pw".
                    client.player.connection.send(new ServerboundChatCommandPacket("register " + config.registerPassword + " " + config.registerPassword));
                    authCommandSent = true;
                }
            }
        }

        // Checked even when no command was sent, and on the same message that triggered one.
        if (!authenticatedInCurrentSession && isLoginSuccess(cleanMessage, lowerMessage)) {
            authenticatedInCurrentSession = true;
            if (config.skinEnabled) {
                applySkin();
            }
        }
    }

    /**
     * The last clause is broad: any message containing "login" without "successful" or "welcome"
     * counts, for example "Login timeout in 30s".
     */
    private static boolean isLoginPrompt(String message) {
        return message.contains("/login") ||
               message.contains("please login") ||
               message.contains("authenticate") ||
               message.contains("type /login") ||
               message.contains("you need to do /login") ||
               (message.contains("login") && !message.contains("successful") && !message.contains("welcome"));
    }

    private static boolean isRegisterPrompt(String message) {
        return message.contains("/register") ||
               message.contains("you need to do /register");
    }

    private static boolean isLoginSuccess(String cleanMessage, String lowerMessage) {
        if (Minecraft.getInstance().getUser() == null) return false;
        String playerName = Minecraft.getInstance().getUser().getName().toLowerCase();
        // The player name is quoted, so its characters match literally; "Welcome back, Steve!"
        // matches for player steve.
        String welcomeRegex = "(?i).*welcome.*" + Pattern.quote(playerName) + ".*";

        // "not logged in" is excluded so that "You are not logged in" is not taken as success.
        return cleanMessage.matches(welcomeRegex) ||
               (lowerMessage.contains("logged in") && !lowerMessage.contains("not logged in")) ||
               lowerMessage.contains("logged successfully") ||
               lowerMessage.contains("login successful") ||
               lowerMessage.contains("you are logged in") ||
               lowerMessage.contains("successfully logged") ||
               lowerMessage.contains("authentication successful") ||
               lowerMessage.contains("registered successfully") ||
               lowerMessage.contains("registration successful") ||
               lowerMessage.contains("you are now registered");
    }

    private static void applySkin() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.player.connection == null) return;

        ModConfig config = ConfigManager.getConfig();
        // No skin value means no command.
        if (config.skinValue.isEmpty()) return;

        // Only send when the server provides a /skin command
        if (client.player.connection.getCommands().getRoot().getChild("skin") == null) return;

        String skinCommand = "";
        // Lower-casing lets "URL" match; "name" maps to the "skin set" subcommand, and an unknown
        // type leaves the command empty, so nothing is sent.
        switch (config.skinType.toLowerCase()) {
            case "name":
                skinCommand = "skin set " + config.skinValue;
                break;
            case "uuid":
                skinCommand = "skin uuid " + config.skinValue;
                break;
            case "url":
                skinCommand = "skin url " + config.skinValue;
                break;
        }

        if (!skinCommand.isEmpty()) {
            client.player.connection.send(new ServerboundChatCommandPacket(skinCommand));
        }
    }
}
