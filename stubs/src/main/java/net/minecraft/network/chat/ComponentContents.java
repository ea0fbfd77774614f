// Stand-in for Minecraft's ComponentContents (hpslib build; not the real class).
package net.minecraft.network.chat;

public interface ComponentContents {

    /** The contents' own text, translated where it is a key. */
    String text();
}
