/*
 * Holds the single ModConfig instance shared by the mod and moves it to and from autologin.json in
 * the Fabric config directory using Gson. The in-memory copy keeps passwords in plain text, while
 * the file holds them as EncryptionUtil.encrypt output: load() decrypts after reading, and save()
 * encrypts into a separate copy before writing. Callers change fields on getConfig() directly and
 * then call save(); until load() runs, getConfig() returns a default ModConfig.
 */
package com.mivalor.authloger.config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivalor.authloger.util.EncryptionUtil;

import net.fabricmc.loader.api.FabricLoader;

public class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir();
    private static final File CONFIG_FILE = CONFIG_DIR.resolve("autologin.json").toFile();
    /**
     * load() replaces this reference outright, so a ModConfig obtained earlier from getConfig() no
     * longer matches the live config after a load.
     */
    private static ModConfig config = new ModConfig();

    public static ModConfig getConfig() {
        return config;
    }

    public static void load() {
        if (!CONFIG_FILE.exists()) {
            // With no file yet, the defaults are written out so a file exists for the next start.
            save();
            return;
        }

        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            ModConfig loadedConfig = GSON.fromJson(reader, ModConfig.class);
            // fromJson returns null for an empty file, and the current config is then kept.
            if (loadedConfig != null) {
                config = loadedConfig;
            }

            // Safety check: replace missing fields with defaults
            if (config.loginPassword == null) config.loginPassword = "";
            if (config.registerPassword == null) config.registerPassword = "";
            if (config.skinType == null) config.skinType = "name";
            if (config.skinValue == null) config.skinValue = "";
            if (config.serverPasswords == null) config.serverPasswords = new HashMap<>();

            // Decrypt fields
            config.loginPassword = EncryptionUtil.decrypt(config.loginPassword);
            config.registerPassword = EncryptionUtil.decrypt(config.registerPassword);

            // A fresh map is filled rather than changing values during iteration; keys are copied
            // unchanged and only values are decrypted.
            Map<String, String> decryptedServers = new HashMap<>();
            for (Map.Entry<String, String> entry : config.serverPasswords.entrySet()) {
                decryptedServers.put(entry.getKey(), EncryptionUtil.decrypt(entry.getValue()));
            }
            config.serverPasswords = decryptedServers;

        } catch (IOException e) {
            // Only the stack trace is printed, and config keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            if (!CONFIG_FILE.getParentFile().exists()) {
                CONFIG_FILE.getParentFile().mkdirs();
            }

            // Encrypt fields before saving
            ModConfig toSave = new ModConfig();
            // A separate object is filled so the live config keeps its plain-text passwords;
            // writing ciphertext into config itself would leave encrypted values in memory after
            // every save.
            toSave.loginEnabled = config.loginEnabled;
            toSave.registerEnabled = config.registerEnabled;
            toSave.skinEnabled = config.skinEnabled;
            toSave.loginPassword = EncryptionUtil.encrypt(config.loginPassword);
            toSave.registerPassword = EncryptionUtil.encrypt(config.registerPassword);
            // Skin fields and the three flags are written without encryption.
            toSave.skinType = config.skinType;
            toSave.skinValue = config.skinValue;

            for (Map.Entry<String, String> entry : config.serverPasswords.entrySet()) {
                // toSave.serverPasswords starts as the empty map from ModConfig's initializer, so
                // only the current entries are written.
                toSave.serverPasswords.put(entry.getKey(), EncryptionUtil.encrypt(entry.getValue()));
            }

            // FileWriter truncates the file, so each save replaces its whole previous content.
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(toSave, writer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
