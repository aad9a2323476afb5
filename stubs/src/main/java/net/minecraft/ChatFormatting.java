// Stand-in for Minecraft 26.x's ChatFormatting: the formats the mod uses, written as the chat's § codes.
package net.minecraft;

public enum ChatFormatting {
    GREEN('a'), RED('c'), BOLD('l'), UNDERLINE('n');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
