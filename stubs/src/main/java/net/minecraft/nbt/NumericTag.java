// Stand-in for Minecraft's numeric NBT tags (hpslib build; not the real classes): byte, int and
// double in one record, told apart by id.
package net.minecraft.nbt;

public record NumericTag(byte id, Number value) implements Tag {

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return switch (id) {
            case TAG_BYTE -> value.byteValue() + "b";
            case TAG_DOUBLE -> value.doubleValue() + "d";
            default -> String.valueOf(value.intValue());
        };
    }
}
