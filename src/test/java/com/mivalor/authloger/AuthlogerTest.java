/*
 * End-to-end tests of the mod: each test scripts one or more runs of standin.Launcher, one input
 * line per action (client commands, join, server or chat messages, clicks, typing, esc). It then
 * checks what the run prints and the config/autologin.json it leaves. A later start in the same
 * test reads what an earlier one wrote, which is how defaults, persistence and encryption are
 * checked. Lines sent to the server print as "-> ..."; chat, screens, buttons and fields print as
 * [chat], [screen], [button] and [field] lines.
 */
package com.mivalor.authloger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Each start runs the stand-in launcher in a JVM of its own, on a game dir of the test's own. */
class AuthlogerTest {
    /**
     * JUnit makes a fresh directory for each test method, so every test begins with no config
     * file.
     */
    @TempDir
    Path gameDir;

    private String start(String... lines) throws IOException, InterruptedException {
        // Same java binary and class path as the test JVM, so the child finds the mod and the
        // library classes.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "standin.Launcher", "--gameDir", gameDir.toString())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream in = game.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Output is read to the end before waitFor, so a child with a lot of output can't block on
        // a full pipe. A non-zero exit fails the test with the whole output as the message.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.waitFor(), out);
        return out;
    }

    private static List<String> sent(String out) {
        return out.lines().filter(line -> line.startsWith("-> ")).collect(Collectors.toList());
    }

    private String file() throws IOException {
        return Files.readString(gameDir.resolve("config/autologin.json"));
    }

    private JsonObject config() throws IOException {
        return JsonParser.parseString(file()).getAsJsonObject();
    }

    @Test
    void firstStartWritesDefaultsAndLaterStartReadsFile() throws Exception {
        start();
        JsonObject defaults = config();
        assertTrue(defaults.get("loginEnabled").getAsBoolean() && defaults.get("registerEnabled").getAsBoolean() && defaults.get("skinEnabled").getAsBoolean());
        assertEquals("name", defaults.get("skinType").getAsString());
        assertEquals("", defaults.get("loginPassword").getAsString());
        assertEquals(0, defaults.getAsJsonObject("serverPasswords").size());

        // A hand-written file with three keys and a plain-text password: the missing keys must
        // fall back to defaults, and the unencrypted value must show as typed.
        Files.writeString(gameDir.resolve("config/autologin.json"), "{\"loginEnabled\": false, \"loginPassword\": \"typed-by-hand\", \"skinValue\": \"Steve\"}");
        String out = start("/als");
        assertTrue(out.contains("[button] Login: OFF"), out);
        assertTrue(out.contains("[field] Login Password: typed-by-hand"), out);
        assertTrue(out.contains("[field] Skin Value: Steve"), out);
    }

    @Test
    void psSavesPasswordForCurrentServerOnly() throws Exception {
        // The first ps runs before any join and must be refused; only play.test may end up in
        // serverPasswords.
        String out = start("/als ps offline", "join play.test", "/als ps s3cret");
        assertTrue(out.contains("[chat] §cYou must be connected to a server to use this command."), out);
        assertTrue(out.contains("[chat] §aPassword saved for server: play.test"), out);
        JsonObject servers = config().getAsJsonObject("serverPasswords");
        assertEquals(List.of("play.test"), List.copyOf(servers.keySet()));
    }

    @ParameterizedTest
    @CsvSource({"login, loginEnabled, Login Password", "register, registerEnabled, Register Password"})
    void setEnableDisable(String command, String flag, String field) throws Exception {
        // "pass word" checks that the password argument keeps its space. The second start checks
        // that both values survive a restart and that enable writes true.
        start("/als " + command + " set pass word", "/als " + command + " disable");
        assertFalse(config().get(flag).getAsBoolean());
        String out = start("/als " + command + " enable", "/als");
        assertTrue(config().get(flag).getAsBoolean());
        assertTrue(out.contains("[field] " + field + ": pass word"), out);
    }

    @Test
    void skinSetEnableDisable() throws Exception {
        // The space in the URL must survive, so the skin value takes the rest of the line.
        start("/als skin set url https://skins.test/my skin.png", "/als skin disable");
        JsonObject config = config();
        assertEquals("url", config.get("skinType").getAsString());
        assertEquals("https://skins.test/my skin.png", config.get("skinValue").getAsString());
        assertFalse(config.get("skinEnabled").getAsBoolean());
        // The quotes around Notch must not be stored.
        start("/als skin set name \"Notch\"", "/als skin enable");
        config = config();
        assertEquals("name", config.get("skinType").getAsString());
        assertEquals("Notch", config.get("skinValue").getAsString());
        assertTrue(config.get("skinEnabled").getAsBoolean());
    }

    @Test
    void alsAndAlsConfigOpenSettingsScreen() throws Exception {
        String out = start("/als", "esc", "/als config");
        // split with limit -1 gives one piece more than there are matches: two screens give three
        // pieces, so 2.
        assertEquals(2, out.split("\\[screen\\] AuthLoger Config", -1).length - 1, out);
        assertTrue(out.contains("\n  Login Pwd:\n"), out); // labels drawn opaque
    }

    @Test
    void settingsScreenSavesOnSaveOnly() throws Exception {
        // Each click on Login, Register or Skin: turns that switch from its default on to off. One
        // click on Skin Type moves name to uuid. Type 1, 2 and 3 fill the login password, register
        // password and skin value fields.
        String out = start("/als", "click Login", "click Register", "click Skin:", "type 1 lpw", "type 2 rpw",
                "click Skin Type", "type 3 0123-abcd", "click Save");
        assertTrue(out.strip().endsWith("[button] Cancel"), out); // nothing shown after Save: back to no screen
        JsonObject config = config();
        assertFalse(config.get("loginEnabled").getAsBoolean() || config.get("registerEnabled").getAsBoolean() || config.get("skinEnabled").getAsBoolean());
        assertEquals("uuid", config.get("skinType").getAsString());
        assertEquals("0123-abcd", config.get("skinValue").getAsString());
        String saved = file();
        // Edits closed by Cancel and by esc must leave the file byte for byte as it was.
        out = start("/als", "click Login", "type 1 other", "click Cancel", "/als", "click Register", "type 2 other", "esc", "/als");
        assertEquals(saved, file());
        String reopened = out.substring(out.lastIndexOf("[screen]"));
        assertTrue(reopened.contains("[field] Login Password: lpw") && reopened.contains("[field] Register Password: rpw"), reopened);
        String afterCancel = out.split("\\[screen\\]")[4]; // the /als after Cancel
        assertTrue(afterCancel.contains("[button] Login: OFF") && reopened.contains("[button] Register: OFF"), out);
        String url = "https://skins.test/a-long-path/my-skin.png"; // longer than a field holds by default
        // Save writes the fields back, so a field that cut the long URL would change the stored
        // value.
        start("/als skin set url " + url, "/als", "click Save");
        assertEquals(url, config().get("skinValue").getAsString());
    }

    @Test
    void modMenuFactoryOpensSettingsOverParent() throws Exception {
        // Escape, Save and Cancel on Mod Menu's screen each return to the /als screen below it; the last Cancel closes that.
        String out = start("/als", "modmenu", "esc", "modmenu", "click Save", "modmenu", "click Cancel", "click Cancel");
        // Count: /als 1, modmenu 2, esc back to /als 3, modmenu 4, Save back 5, modmenu 6, Cancel
        // back 7; the last Cancel draws no screen.
        assertEquals(7, out.split("\\[screen\\] AuthLoger Config", -1).length - 1, out);
    }

    @Test
    void autoLoginOncePerSessionWithServerPasswordFirst() throws Exception {
        // Trace: the a.test password srvpw wins over the global lpw, and the second prompt on
        // a.test sends nothing. Joining b.test resets the session, and with no password stored for
        // b.test the global one is used.
        String out = start("/als login set lpw", "join a.test", "/als ps srvpw", "server Please /login <password>",
                "server Use /login <password> to log in", "join b.test", "server Please /login <password>");
        assertEquals(List.of("-> /login srvpw", "-> /login lpw"), sent(out));
    }

    @Test
    void autoRegister() throws Exception {
        // The password goes in twice, as the prompt asks for it twice. The next start keeps rpw
        // but is disabled, so nothing is sent.
        String out = start("/als register set rpw", "join a.test", "server Please /register <password> <password>");
        assertEquals(List.of("-> /register rpw rpw"), sent(out));
        out = start("/als register disable", "join a.test", "server Please /register <password> <password>");
        assertEquals(List.of(), sent(out));
    }

    @Test
    void skinAfterLoginSuccessWhenServerHasSkinCommand() throws Exception {
        // The extra word skin on join gives a.test a skin command; b.test has none, so exactly one
        // /skin is expected. With the uuid type it is sent as /skin uuid <value>.
        String out = start("/als skin set uuid 0123-abcd", "join a.test skin", "server Login successful",
                "join b.test", "server Login successful");
        assertEquals(List.of("-> /skin uuid 0123-abcd"), sent(out));
    }

    @Test
    void passwordsEncryptedInFileAndReadBack() throws Exception {
        start("/als login set lpw-123", "/als register set rpw-456", "join a.test", "/als ps srv-789");
        String file = file();
        // None of the three passwords may appear in plain text in the file.
        assertFalse(file.contains("lpw-123") || file.contains("rpw-456") || file.contains("srv-789"), file);
        // The second start must decrypt all three: two show in the screen, and srv-789 is used as
        // the a.test login.
        String out = start("/als", "esc", "join a.test", "server Please /login <password>");
        assertTrue(out.contains("[field] Login Password: lpw-123") && out.contains("[field] Register Password: rpw-456"), out);
        assertEquals(List.of("-> /login srv-789"), sent(out));
    }

    @Test
    void chatLineReachesAuthHandlerThroughMixin() throws Exception {
        String out = start("/als login set lpw", "join a.test", "chat Please /login <password>");
        assertEquals(List.of("-> /login lpw"), sent(out));
    }

    @Test
    void loginPromptRules() throws Exception {
        // Three servers, one message each, and a single /login expected; the third message splits
        // /login with § colour codes.
        String out = start("/als login set lpw", "join a.test", "server Login successful", "join b.test", "server Welcome to the login lobby",
                "join c.test", "server Type §c/log§6in <password>");
        assertEquals(List.of("-> /login lpw"), sent(out));
        out = start("/als login disable", "join a.test", "server Please /login <password>");
        assertEquals(List.of(), sent(out));
    }

    @Test
    void loginSuccessRules() throws Exception {
        // Welcome back twice still gives one /skin, and the name type sends /skin set <value>.
        // "Welcome, friend" and "You are not logged in" must not count as success.
        String out = start("/als skin set name Notch", "join a.test skin", "server Welcome, friend", "server Welcome back, Player!",
                "server Welcome back, Player!");
        assertEquals(List.of("-> /skin set Notch"), sent(out));
        out = start("/als skin set name Notch", "join a.test skin", "server You are not logged in");
        assertEquals(List.of(), sent(out));
    }
}
