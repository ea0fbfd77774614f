// Stand-in for Minecraft's Attribute (hpslib build; not the real class): a ranged attribute with its
// default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {

    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    /** Clamps a value into the attribute's range; NaN becomes the minimum. */
    public double sanitizeValue(double value) {
        // Minecraft clamps only in RangedAttribute; its base Attribute returns the value
        // unchanged.
        return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
