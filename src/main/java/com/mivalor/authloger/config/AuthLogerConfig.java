/*
 * Holds the mod's settings as public static fields and mirrors them to authloger.properties in the
 * Fabric config directory through one shared Properties object. load() reads the file into that
 * object and copies each key into its field, falling back to defaults for absent keys, while
 * save() copies every field back and rewrites the whole file. Passwords are kept only in the form
 * returned by EncryptionUtil.encrypt and are turned back with decrypt on each read, while
 * per-server passwords go to ConfigManager instead of this file.
 */
package com.mivalor.authloger.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import com.mivalor.authloger.util.EncryptionUtil;

import net.fabricmc.loader.api.FabricLoader;

public class AuthLogerConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("authloger.properties");
    /**
     * Shared by load and save, so any key read from the file that save() does not set is written
     * back unchanged.
     */
    private static final Properties properties = new Properties();

    /**
     * These defaults apply when no file exists and match the fallbacks passed to getProperty in
     * load(), so a missing key behaves like a fresh install.
     */
    public static boolean loginEnabled = true;
    public static boolean registerEnabled = true;
    public static boolean skinEnabled = true;
    public static String encryptedLoginPassword = "";
    public static String encryptedRegisterPassword = "";
    public static SkinType skinType = SkinType.NAME;
    public static String skinValue = "";

    public enum SkinType {
        NAME, UUID, URL
    }

    public static void load() {
        // With no file, the fields keep their current values and nothing is created until the
        // first save().
        if (Files.exists(CONFIG_PATH)) {
            try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
                properties.load(input);
                loginEnabled = Boolean.parseBoolean(properties.getProperty("login.enabled", "true"));
                registerEnabled = Boolean.parseBoolean(properties.getProperty("register.enabled", "true"));
                skinEnabled = Boolean.parseBoolean(properties.getProperty("skin.enabled", "true"));
                encryptedLoginPassword = properties.getProperty("login.password", "");
                encryptedRegisterPassword = properties.getProperty("register.password", "");
                skinType = SkinType.valueOf(properties.getProperty("skin.type", "NAME"));
                skinValue = properties.getProperty("skin.value", "");
            } catch (IOException e) {
                // A failed open or read is only printed; it happens before the field assignments,
                // so the fields keep their previous values.
                e.printStackTrace();
            }
        }
    }

    public static void save() {
        properties.setProperty("login.enabled", String.valueOf(loginEnabled));
        properties.setProperty("register.enabled", String.valueOf(registerEnabled));
        properties.setProperty("skin.enabled", String.valueOf(skinEnabled));
        properties.setProperty("login.password", encryptedLoginPassword);
        properties.setProperty("register.password", encryptedRegisterPassword);
        properties.setProperty("skin.type", skinType.name());
        properties.setProperty("skin.value", skinValue);
        // newOutputStream truncates an existing file, so each save replaces the file's whole
        // contents with the current field values.
        try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
            properties.store(output, "AuthLoger Configuration");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setLoginPassword(String password) {
        // Only the encoded form is kept in memory and on disk; getLoginPassword decodes it again
        // on every call.
        encryptedLoginPassword = EncryptionUtil.encrypt(password);
        save();
    }

    public static String getLoginPassword() {
        return EncryptionUtil.decrypt(encryptedLoginPassword);
    }

    public static void setRegisterPassword(String password) {
        encryptedRegisterPassword = EncryptionUtil.encrypt(password);
        save();
    }

    public static String getRegisterPassword() {
        return EncryptionUtil.decrypt(encryptedRegisterPassword);
    }

    public static void setServerPassword(String ip, String password) {
        // Server passwords skip the properties file and are stored as given in ConfigManager's
        // map, which ConfigManager.save() then persists.
        ConfigManager.getConfig().serverPasswords.put(ip, password);
        ConfigManager.save();
    }

    public static String getServerPassword(String ip) {
        // An address with no entry yields an empty string rather than null.
        return ConfigManager.getConfig().serverPasswords.getOrDefault(ip, "");
    }
}
