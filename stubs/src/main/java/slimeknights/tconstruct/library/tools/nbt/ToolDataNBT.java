// Stand-in for Tinkers' Construct's ToolDataNBT (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.tools.SlotType;

/** A tool's persistent data: values keyed by id, and slot counts added by modifiers and recipes. */
public class ToolDataNBT {

    private static final String SLOTS = "slots";

    private final CompoundTag data;

    public ToolDataNBT() {
        this(new CompoundTag());
    }

    public ToolDataNBT(CompoundTag data) {
        this.data = data;
    }

    public CompoundTag getCompound() {
        return data;
    }

    public String getString(ResourceLocation key) {
        return data.m_128461_(key.toString());
    }

    public void putString(ResourceLocation key, String value) {
        data.m_128359_(key.toString(), value);
    }

    public int getSlots(SlotType type) {
        return data.m_128469_(SLOTS).m_128451_(type.getName());
    }

    public void addSlots(SlotType type, int count) {
        CompoundTag slots = data.m_128469_(SLOTS);
        slots.m_128405_(type.getName(), slots.m_128451_(type.getName()) + count);
        data.m_128365_(SLOTS, slots);
    }

    public ToolDataNBT copy() {
        return new ToolDataNBT(data.m_6426_());
    }
}
