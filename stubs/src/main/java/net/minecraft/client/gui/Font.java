// Stand-in for Minecraft 26.x's Font: nothing is drawn, so it holds nothing.
package net.minecraft.client.gui;

public class Font {
}
