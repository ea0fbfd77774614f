// Stand-in for Minecraft's Whence (hpslib build; not the real class). Only the seek mode the mod uses.
package net.minecraft.client.gui.components;

public enum Whence {
    ABSOLUTE
}
