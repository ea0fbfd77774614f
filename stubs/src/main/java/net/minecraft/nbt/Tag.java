// Stand-in for Minecraft's NBT Tag (hpslib build; not the real class).
package net.minecraft.nbt;

public interface Tag {

    /**
     * Only some of the game's tag ids appear here.
     */
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString */
    String m_7916_();
}
