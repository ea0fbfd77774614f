// Stand-in for Tinkers' Construct's handle stats (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * A handle multiplies durability and attack; the scale weighs how far from 1 it pulls. Its lines
 * show each multiplier as a percent change.
 */
public record HandleMaterialStats(float durability, float attackDamage) implements IMaterialStats {

    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "handle");
    /**
     * Only durability and melee_damage are read, and each defaults to 1. Tinkers' Construct's
     * handle stats also carry mining speed and melee speed multipliers, which this stub neither
     * reads nor applies.
     */
    public static final RecordLoadable<HandleMaterialStats> LOADABLE = RecordLoadable.create(
            Loadable.FLOAT.defaultField("durability", 1f, HandleMaterialStats::durability),
            Loadable.FLOAT.defaultField("melee_damage", 1f, HandleMaterialStats::attackDamage),
            HandleMaterialStats::new);
    public static final MaterialStatType<HandleMaterialStats> TYPE =
            new MaterialStatType<>(ID, new HandleMaterialStats(1f, 1f), LOADABLE);

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {
        ToolStats.DURABILITY.multiply(builder, 1 + (durability - 1) * scale);
        ToolStats.ATTACK_DAMAGE.multiply(builder, 1 + (attackDamage - 1) * scale);
    }

    @Override
    public List<Component> getLocalizedInfo() {
        return List.of(IToolStat.formatColoredPercentBoost(ToolStats.DURABILITY.getTranslationKey(), durability - 1),
                IToolStat.formatColoredPercentBoost(ToolStats.ATTACK_DAMAGE.getTranslationKey(), attackDamage - 1));
    }
}
