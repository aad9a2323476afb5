/*
 * Plain data holder that Gson maps to and from autologin.json, one JSON key per field name, with
 * the defaults below set on every new instance.
 */
package com.mivalor.authloger.config;

import java.util.HashMap;
import java.util.Map;

public class ModConfig {
    public boolean loginEnabled = true;
    public boolean registerEnabled = true;
    public boolean skinEnabled = true;

    public String loginPassword = "";
    public String registerPassword = "";

    public String skinType = "name"; // "name", "uuid", "url"
    public String skinValue = "";

    public Map<String, String> serverPasswords = new HashMap<>();
}
