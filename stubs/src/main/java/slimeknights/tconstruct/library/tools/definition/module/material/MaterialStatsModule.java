// Stand-in for Tinkers' Construct's MaterialStatsModule (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.definition.module.material;

import java.util.List;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.helper.ModifierBuilder;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * Builds a tool's stats and traits from its materials: material i is read with stat type i and
 * its stats are weighted by scale i (1 past the end of the scales).
 */
public class MaterialStatsModule {

    private final List<MaterialStatsId> statTypes;
    final float[] scales;

    public MaterialStatsModule(List<MaterialStatsId> statTypes, float[] scales) {
        this.statTypes = List.copyOf(statTypes);
        this.scales = scales;
    }

    public List<MaterialStatsId> getStatTypes(ToolDefinition definition) {
        return statTypes;
    }

    public void addToolStats(IToolContext context, ModifierStatsBuilder builder) {
        MaterialNBT materials = context.getMaterials();
        int max = Math.min(statTypes.size(), materials.size());
        for (int i = 0; i < max; i++) {
            float scale = i < scales.length ? scales[i] : 1f;
            MaterialRegistry.getInstance().getMaterialStats(materials.get(i).getId(), statTypes.get(i))
                    .ifPresent(stats -> stats.apply(builder, scale));
        }
    }

    public void addTraits(ToolDefinition definition, MaterialNBT materials, ModifierBuilder builder) {
        int max = Math.min(statTypes.size(), materials.size());
        for (int i = 0; i < max; i++) {
            for (ModifierEntry entry : MaterialRegistry.getInstance().getTraits(materials.get(i).getId(), statTypes.get(i))) {
                builder.add(entry);
            }
        }
    }
}
