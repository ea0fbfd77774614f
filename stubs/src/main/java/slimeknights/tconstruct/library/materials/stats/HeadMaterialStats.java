// Stand-in for Tinkers' Construct's head stats (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.stats;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** A head adds its durability, mining speed and attack, scaled; its tier names the harvest tier. */
public record HeadMaterialStats(int durability, float miningSpeed, String tier, float attack) implements IMaterialStats {

    public static final MaterialStatsId ID = new MaterialStatsId("tconstruct", "head");
    /**
     * The mining tier is kept as the raw string from JSON. Tinkers' Construct resolves it to a
     * harvest tier.
     */
    public static final RecordLoadable<HeadMaterialStats> LOADABLE = RecordLoadable.create(
            Loadable.INT.defaultField("durability", 1, HeadMaterialStats::durability),
            Loadable.FLOAT.defaultField("mining_speed", 1f, HeadMaterialStats::miningSpeed),
            Loadable.STRING.defaultField("mining_tier", "minecraft:wood", HeadMaterialStats::tier),
            Loadable.FLOAT.defaultField("melee_attack", 1f, HeadMaterialStats::attack),
            HeadMaterialStats::new);
    public static final MaterialStatType<HeadMaterialStats> TYPE =
            new MaterialStatType<>(ID, new HeadMaterialStats(1, 1f, "minecraft:wood", 1f), LOADABLE);

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {
        // The tier is not applied here; it only appears in the stat lines. Tinkers' Construct's
        // head stats also set the tool's harvest tier when applied.
        ToolStats.DURABILITY.add(builder, durability * scale);
        ToolStats.MINING_SPEED.add(builder, miningSpeed * scale);
        ToolStats.ATTACK_DAMAGE.add(builder, attack * scale);
    }

    @Override
    public List<Component> getLocalizedInfo() {
        return List.of(IToolStat.formatNumber(ToolStats.DURABILITY.getTranslationKey(), ChatFormatting.GREEN, durability),
                IToolStat.formatNumber(ToolStats.MINING_SPEED.getTranslationKey(), ChatFormatting.AQUA, miningSpeed),
                Component.m_237115_(ToolStats.HARVEST_TIER.getTranslationKey()).m_7220_(Component.m_237113_(tier)),
                IToolStat.formatNumber(ToolStats.ATTACK_DAMAGE.getTranslationKey(), ChatFormatting.RED, attack));
    }
}
