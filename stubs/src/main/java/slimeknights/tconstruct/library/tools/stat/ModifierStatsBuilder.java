// Stand-in for Tinkers' Construct's ModifierStatsBuilder (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.stat;

import java.util.LinkedHashMap;
import java.util.Map;

import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

/** Collects what each stat is given while a tool's stats are built, then builds the values. */
public final class ModifierStatsBuilder {

    private final Map<IToolStat<?>, Object> builders = new LinkedHashMap<>();

    public static ModifierStatsBuilder builder() {
        return new ModifierStatsBuilder();
    }

    /** The stat's builder state, made on first use. */
    public Object getBuilder(IToolStat<?> stat) {
        return builders.computeIfAbsent(stat, IToolStat::makeBuilder);
    }

    public StatsNBT build() {
        Map<IToolStat<?>, Object> values = new LinkedHashMap<>();
        builders.forEach((stat, builder) -> values.put(stat, stat.build(builder)));
        return new StatsNBT(values);
    }
}
