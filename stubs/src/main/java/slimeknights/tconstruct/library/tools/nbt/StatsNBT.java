// Stand-in for Tinkers' Construct's StatsNBT (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.nbt;

import java.util.Map;

import slimeknights.tconstruct.library.tools.stat.IToolStat;

/** A built tool's stat values; a stat nothing touched reads as its default. */
public final class StatsNBT {

    public static final StatsNBT EMPTY = new StatsNBT(Map.of());

    private final Map<IToolStat<?>, Object> values;

    public StatsNBT(Map<IToolStat<?>, Object> values) {
        this.values = Map.copyOf(values);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(IToolStat<T> stat) {
        Object value = values.get(stat);
        return value == null ? stat.getDefaultValue() : (T) value;
    }

    public boolean hasStat(IToolStat<?> stat) {
        return values.containsKey(stat);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
