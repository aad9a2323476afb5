/*
 * Builds an in-game settings screen that edits the shared ModConfig object returned by
 * ConfigManager.getConfig(). The toggle and skin-type buttons write to that object as soon as they
 * are clicked, while the three text fields are copied into it only by Save, which then calls
 * ConfigManager.save(). Cancel and closing the screen both call ConfigManager.load() instead, and
 * every exit returns to the screen that opened this one. Labels are drawn each frame at fixed
 * offsets that line up with the widgets laid out in init.
 */
package com.mivalor.authloger.gui;

import com.mivalor.authloger.config.ConfigManager;
import com.mivalor.authloger.config.ModConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen {
    /**
     * The screen shown again after Save, Cancel or close.
     */
    private final Screen parent;
    private EditBox loginPasswordField;
    private EditBox registerPasswordField;
    private EditBox skinValueField;

    public ConfigScreen(Screen parent) {
        super(Component.literal("AuthLoger Config"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Every button lambda below captures this one config object, so they all edit the same
        // instance.
        ModConfig config = ConfigManager.getConfig();
        // y walks down the layout: toggles at 40, login field at 80, register field at 110,
        // skin-type button at 140, skin-value field at 165, and Save and Cancel at 205.
        int y = 40;

        // Toggles
        this.addRenderableWidget(Button.builder(Component.literal("Login: " + (config.loginEnabled ? "ON" : "OFF")), button -> {
            // Flips the flag on the live config at once, then rebuilds the caption so the button
            // shows the new state.
            config.loginEnabled = !config.loginEnabled;
            button.setMessage(Component.literal("Login: " + (config.loginEnabled ? "ON" : "OFF")));
        }).bounds(this.width / 2 - 155, y, 100, 20).build());

        // The three 100-pixel toggles at offsets -155, -50 and +55 leave 5-pixel gaps and span 310
        // pixels centred on the screen.
        this.addRenderableWidget(Button.builder(Component.literal("Register: " + (config.registerEnabled ? "ON" : "OFF")), button -> {
            config.registerEnabled = !config.registerEnabled;
            button.setMessage(Component.literal("Register: " + (config.registerEnabled ? "ON" : "OFF")));
        }).bounds(this.width / 2 - 50, y, 100, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Skin: " + (config.skinEnabled ? "ON" : "OFF")), button -> {
            config.skinEnabled = !config.skinEnabled;
            button.setMessage(Component.literal("Skin: " + (config.skinEnabled ? "ON" : "OFF")));
        }).bounds(this.width / 2 + 55, y, 100, 20).build());

        y += 40;

        // Password Fields
        loginPasswordField = new EditBox(this.font, this.width / 2 - 100, y, 200, 20, Component.literal("Login Password"));
        loginPasswordField.setMaxLength(256);
        loginPasswordField.setValue(config.loginPassword);
        this.addRenderableWidget(loginPasswordField);
        y += 30;

        registerPasswordField = new EditBox(this.font, this.width / 2 - 100, y, 200, 20, Component.literal("Register Password"));
        registerPasswordField.setMaxLength(256);
        registerPasswordField.setValue(config.registerPassword);
        this.addRenderableWidget(registerPasswordField);
        y += 30;

        // Skin Settings
        this.addRenderableWidget(Button.builder(Component.literal("Skin Type: " + config.skinType.toUpperCase()), button -> {
            // Cycles name, uuid, url, then back to name; any other stored value is reset to name
            // on the next click.
            if (config.skinType.equals("name")) config.skinType = "uuid";
            else if (config.skinType.equals("uuid")) config.skinType = "url";
            else config.skinType = "name";
            button.setMessage(Component.literal("Skin Type: " + config.skinType.toUpperCase()));
        }).bounds(this.width / 2 - 100, y, 200, 20).build());
        y += 25;

        skinValueField = new EditBox(this.font, this.width / 2 - 100, y, 200, 20, Component.literal("Skin Value"));
        skinValueField.setMaxLength(256);
        skinValueField.setValue(config.skinValue);
        this.addRenderableWidget(skinValueField);
        y += 40;

        // Buttons
        this.addRenderableWidget(Button.builder(Component.literal("Save"), button -> {
            // The text fields reach the config only here, so typed edits are not copied in on
            // Cancel or close.
            config.loginPassword = loginPasswordField.getValue();
            config.registerPassword = registerPasswordField.getValue();
            config.skinValue = skinValueField.getValue();
            // Called after all three values are copied, so the save covers them together with any
            // toggle changes.
            ConfigManager.save();
            this.minecraft.setScreen(parent);
        }).bounds(this.width / 2 - 105, y, 100, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> {
            // Skips the field copy and save and calls ConfigManager.load() before leaving.
            ConfigManager.load();
            this.minecraft.setScreen(parent);
        }).bounds(this.width / 2 + 5, y, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float delta) {
        // Draws the widgets first, so the text below is painted over them.
        super.extractRenderState(gfx, mouseX, mouseY, delta);
        
        // Draw Title
        gfx.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);
        
        // Draw Labels
        gfx.text(this.font, Component.literal("Controls").withStyle(ChatFormatting.BOLD, ChatFormatting.UNDERLINE), this.width / 2 - 155, 25, 0xFFFFFFFF);
        
        // The labels sit at 70 for the heading, then 85, 115 and 170, which is 5 pixels below the
        // tops of the fields at 80, 110 and 165.
        int y = 70;
        gfx.text(this.font, Component.literal("Credentials").withStyle(ChatFormatting.BOLD, ChatFormatting.UNDERLINE), this.width / 2 - 100, y, 0xFFFFFFFF);
        y += 15;
        gfx.text(this.font, Component.literal("Login Pwd:"), this.width / 2 - 160, y, 0xFFAAAAAA);
        y += 30;
        gfx.text(this.font, Component.literal("Register Pwd:"), this.width / 2 - 175, y, 0xFFAAAAAA);
        y += 55;
        gfx.text(this.font, Component.literal("Skin Value:"), this.width / 2 - 165, y, 0xFFAAAAAA);
    }

    @Override
    public void onClose() {
        // Escape takes the same path as Cancel.
        ConfigManager.load();
        this.minecraft.setScreen(parent);
    }
}
