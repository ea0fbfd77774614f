// Stand-in for Minecraft's StringTag (hpslib build; not the real class).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {

    /** valueOf */
    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return value;
    }
}
