/*
 * Gives ModMenu a factory that opens ConfigScreen, passing the current screen as the parent to
 * return to.
 */
package com.mivalor.authloger.integration;

import com.mivalor.authloger.gui.ConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new ConfigScreen(parent);
    }
}
