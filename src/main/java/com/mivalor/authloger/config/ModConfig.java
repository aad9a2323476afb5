package com.mivalor.authloger.config;

/**
 * Gson-mapped settings. Field names are the JSON keys, so renaming one drops its saved value.
 */
public class ModConfig {
    public boolean loginEnabled = true;
    public boolean registerEnabled = true;
    public boolean skinEnabled = true;

    public String loginPassword = "";
    public String registerPassword = "";

    public String skinType = "name"; // "name", "uuid", "url"
    public String skinValue = "";

    public java.util.Map<String, String> serverPasswords = new java.util.HashMap<>();
}
