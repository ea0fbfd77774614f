// Stand-in for Tinkers' Construct's IMaterialStats (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** One stat type's values for a material, as a part made of it adds them to a tool. */
public interface IMaterialStats {

    /** Adds these stats to a tool's stats, weighted by the part's scale. */
    void apply(ModifierStatsBuilder builder, float scale);

    /** The stat lines a part made of this material shows. */
    List<Component> getLocalizedInfo();
}
