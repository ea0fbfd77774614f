// Stand-in for Tinkers' Construct's MaterialRegistry (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.server.packs.resources.ResourceManager;

import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.HandleMaterialStats;
import slimeknights.tconstruct.library.materials.stats.HeadMaterialStats;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsManager;
import slimeknights.tconstruct.library.materials.stats.StatlessMaterialStats;
import slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/**
 * Material stats and traits, with the stat types registered. The stand-in registers head, handle and
 * binding; a binding without traits of its own takes the handle's.
 */
public final class MaterialRegistry {

    private static final MaterialRegistry INSTANCE = new MaterialRegistry();

    private final MaterialStatsManager statsManager = new MaterialStatsManager();
    private final MaterialTraitsManager traitsManager = new MaterialTraitsManager();

    private MaterialRegistry() {
        registerStatType(HeadMaterialStats.TYPE, null);
        registerStatType(HandleMaterialStats.TYPE, null);
        registerStatType(StatlessMaterialStats.BINDING, HandleMaterialStats.ID);
    }

    public static MaterialRegistry getInstance() {
        return INSTANCE;
    }

    public void registerStatType(MaterialStatType<?> type, @Nullable MaterialStatsId fallback) {
        statsManager.registerStatType(type);
        if (fallback != null) {
            traitsManager.registerStatTypeFallback(type.getId(), fallback);
        }
    }

    public MaterialStatsManager getStatsManager() {
        return statsManager;
    }

    public MaterialTraitsManager getTraitsManager() {
        return traitsManager;
    }

    public <T extends IMaterialStats> Optional<T> getMaterialStats(MaterialId material, MaterialStatsId statType) {
        return statsManager.getStats(material, statType);
    }

    public List<ModifierEntry> getTraits(MaterialId material, MaterialStatsId statType) {
        return traitsManager.getTraits(material, statType);
    }

    /** Tinkers' part of a data-pack reload: stats first, then traits. */
    public void reload(ResourceManager manager) {
        statsManager.reload(manager);
        traitsManager.reload(manager);
    }
}
