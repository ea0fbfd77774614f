// Stand-in for Minecraft's ScreenPosition (hpslib build; not the real class).
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
