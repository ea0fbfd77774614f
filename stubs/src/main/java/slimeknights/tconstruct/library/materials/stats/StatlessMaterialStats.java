// Stand-in for Tinkers' Construct's statless material stats (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** A part kind that brings traits but no stats, such as a binding. */
public record StatlessMaterialStats() implements IMaterialStats {

    public static final MaterialStatsId BINDING_ID = new MaterialStatsId("tconstruct", "binding");
    public static final RecordLoadable<StatlessMaterialStats> LOADABLE = RecordLoadable.create(StatlessMaterialStats::new);
    public static final MaterialStatType<StatlessMaterialStats> BINDING =
            new MaterialStatType<>(BINDING_ID, new StatlessMaterialStats(), LOADABLE);

    @Override
    public void apply(ModifierStatsBuilder builder, float scale) {
    }

    @Override
    public List<Component> getLocalizedInfo() {
        return List.of();
    }
}
