// Stand-in for Minecraft 26.x's GuiGraphicsExtractor: keeps the texts a screen would draw. Colours
// are ARGB, and a text with zero alpha is not drawn, as in the game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<Component> texts = new ArrayList<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        if (color >>> 24 != 0) texts.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        if (color >>> 24 != 0) texts.add(text);
    }
}
