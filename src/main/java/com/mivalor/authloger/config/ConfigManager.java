package com.mivalor.authloger.config;

/**
 * Static holder for the single ModConfig. In memory the passwords are plain; on disk they pass
 * through EncryptionUtil.
 */
public class ConfigManager {
    private static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder().setPrettyPrinting().create();
    private static final java.nio.file.Path CONFIG_DIR = net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir();
    private static final java.io.File CONFIG_FILE = CONFIG_DIR.resolve("autologin.json").toFile();
    private static com.mivalor.authloger.config.ModConfig config = new com.mivalor.authloger.config.ModConfig();

    public static com.mivalor.authloger.config.ModConfig getConfig() {
        return config;
    }

    public static void load() {
        // On first run the defaults are written, so the file exists from then on.
        if (!CONFIG_FILE.exists()) {
            save();
            return;
        }

        try (java.io.FileReader reader = new java.io.FileReader(CONFIG_FILE)) {
            com.mivalor.authloger.config.ModConfig loadedConfig = GSON.fromJson(reader, com.mivalor.authloger.config.ModConfig.class);
            // Gson returns null for an empty file. In that case the current in-memory config is
            // kept.
            if (loadedConfig != null) {
                config = loadedConfig;
            }

            // Safety check: replace missing fields with defaults
            if (config.loginPassword == null) config.loginPassword = "";
            if (config.registerPassword == null) config.registerPassword = "";
            if (config.skinType == null) config.skinType = "name";
            if (config.skinValue == null) config.skinValue = "";
            if (config.serverPasswords == null) config.serverPasswords = new java.util.HashMap<>();

            // Decrypt fields
            config.loginPassword = com.mivalor.authloger.util.EncryptionUtil.decrypt(config.loginPassword);
            config.registerPassword = com.mivalor.authloger.util.EncryptionUtil.decrypt(config.registerPassword);

            // Decrypted values go into a new map instead of changing entries during iteration.
            java.util.Map<String, String> decryptedServers = new java.util.HashMap<>();
            for (java.util.Map.Entry<String, String> entry : config.serverPasswords.entrySet()) {
                decryptedServers.put(entry.getKey(), com.mivalor.authloger.util.EncryptionUtil.decrypt(entry.getValue()));
            }
            config.serverPasswords = decryptedServers;

        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            if (!CONFIG_FILE.getParentFile().exists()) {
                CONFIG_FILE.getParentFile().mkdirs();
            }

            // Encrypt fields before saving
            com.mivalor.authloger.config.ModConfig toSave = new com.mivalor.authloger.config.ModConfig();
            toSave.loginEnabled = config.loginEnabled;
            toSave.registerEnabled = config.registerEnabled;
            toSave.skinEnabled = config.skinEnabled;
            toSave.loginPassword = com.mivalor.authloger.util.EncryptionUtil.encrypt(config.loginPassword);
            toSave.registerPassword = com.mivalor.authloger.util.EncryptionUtil.encrypt(config.registerPassword);
            toSave.skinType = config.skinType;
            toSave.skinValue = config.skinValue;

            // serverPasswords must not be null here. Both the field default and load ensure this.
            for (java.util.Map.Entry<String, String> entry : config.serverPasswords.entrySet()) {
                toSave.serverPasswords.put(entry.getKey(), com.mivalor.authloger.util.EncryptionUtil.encrypt(entry.getValue()));
            }

            // FileWriter truncates, so the whole file is replaced on every save.
            try (java.io.FileWriter writer = new java.io.FileWriter(CONFIG_FILE)) {
                GSON.toJson(toSave, writer);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
