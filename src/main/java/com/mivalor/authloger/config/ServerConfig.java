/*
 * Keeps a map from server address to password and persists it as pretty-printed JSON in
 * autologin.json in the Fabric config directory, using Gson. load() replaces the map with the
 * file's contents, setPassword updates one entry and rewrites the whole file, and the getters read
 * only the in-memory map, so load() must run first for saved entries to be seen.
 */
package com.mivalor.authloger.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class ServerConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("autologin.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private Map<String, String> serverPasswords = new HashMap<>();

    public void load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // The anonymous TypeToken subclass keeps the generic Map<String, String> type,
                // which Gson needs to build a map of string values.
                Type type = new TypeToken<Map<String, String>>(){}.getType();
                serverPasswords = GSON.fromJson(reader, type);
                // Gson returns null for an empty file, so the map is reset to an empty one to keep
                // later put and get calls working.
                if (serverPasswords == null) {
                    serverPasswords = new HashMap<>();
                }
            } catch (IOException e) {
                e.printStackTrace();
                serverPasswords = new HashMap<>();
            }
        }
    }

    public void save() {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(serverPasswords, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPassword(String serverIp, String password) {
        serverPasswords.put(serverIp, password);
        save();
    }

    public String getPassword(String serverIp) {
        // Returns null for an unknown address; hasPassword tells that case apart from a stored
        // entry.
        return serverPasswords.get(serverIp);
    }

    public boolean hasPassword(String serverIp) {
        return serverPasswords.containsKey(serverIp);
    }
}
