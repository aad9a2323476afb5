// Stand-in for Minecraft 26.x's Component: a line of text and its formats.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Component {
    private final String text;
    private String formats = "";

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }

    public Component withStyle(ChatFormatting... formatting) {
        for (ChatFormatting format : formatting) formats += format;
        return this;
    }

    /** The text behind its § format codes, as the stand-in launcher prints it. */
    @Override
    public String toString() {
        return formats + text;
    }
}
