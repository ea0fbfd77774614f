// Stand-in for Tinkers' Construct's ToolStats (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.stat;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/** The registered tool stats by id. */
public final class ToolStats {

    private static final Map<ToolStatId, IToolStat<?>> STATS = new LinkedHashMap<>();

    public static final FloatToolStat DURABILITY = register(new FloatToolStat(id("durability"), 0, 1, Integer.MAX_VALUE));
    public static final FloatToolStat ATTACK_DAMAGE = register(new FloatToolStat(id("attack_damage"), 0, 0, 2048));
    public static final FloatToolStat ATTACK_SPEED = register(new FloatToolStat(id("attack_speed"), 1, 0, 1024));
    public static final FloatToolStat MINING_SPEED = register(new FloatToolStat(id("mining_speed"), 0, 0.1f, 2048));
    /** Not a number: the harvest tier's id. */
    public static final IToolStat<String> HARVEST_TIER = register(new IToolStat<>() {
        @Override
        public ToolStatId getName() {
            return id("harvest_tier");
        }

        @Override
        public String getDefaultValue() {
            // Tinkers' harvest tier stat holds a mining Tier, not a string id with this default.
            return "minecraft:wood";
        }

        @Override
        public Object makeBuilder() {
            return new String[]{getDefaultValue()};
        }

        @Override
        public String build(Object builder) {
            return ((String[]) builder)[0];
        }
    });

    private ToolStats() {
    }

    private static ToolStatId id(String path) {
        return new ToolStatId("tconstruct", path);
    }

    public static <T extends IToolStat<?>> T register(T stat) {
        if (STATS.putIfAbsent(stat.getName(), stat) != null) {
            throw new IllegalArgumentException("Duplicate tool stat " + stat.getName());
        }
        return stat;
    }

    @Nullable
    public static IToolStat<?> getToolStat(ToolStatId id) {
        return STATS.get(id);
    }
}
