// Stand-in for Tinkers' Construct's MaterialStatsManager (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.definition.MaterialId;

/**
 * Material stats from {@code data/<ns>/tinkering/materials/stats/<material>.json}: a {@code stats}
 * object of stat type id to that type's JSON. Every pack's copy is read bottom first and merged per
 * stat type (a later pack's object replaces the type's object), then {@link #finishLoad} turns each
 * object into stats through its registered {@link MaterialStatType}.
 */
public class MaterialStatsManager {

    public static final String FOLDER = "tinkering/materials/stats";
    private static final Logger LOGGER = LoggerFactory.getLogger(MaterialStatsManager.class);

    private final Map<MaterialStatsId, MaterialStatType<?>> statTypes = new LinkedHashMap<>();
    private Map<MaterialId, Map<MaterialStatsId, IMaterialStats>> materialStats = Map.of();

    public void registerStatType(MaterialStatType<?> type) {
        if (statTypes.putIfAbsent(type.getId(), type) != null) {
            throw new IllegalArgumentException("Duplicate material stat type " + type.getId());
        }
    }

    @Nullable
    public MaterialStatType<?> getStatType(MaterialStatsId id) {
        return statTypes.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends IMaterialStats> Optional<T> getStats(MaterialId material, MaterialStatsId statType) {
        return Optional.ofNullable((T) materialStats.getOrDefault(material, Map.of()).get(statType));
    }

    public Map<MaterialStatsId, IMaterialStats> getAllStats(MaterialId material) {
        return materialStats.getOrDefault(material, Map.of());
    }

    /** The data-pack reload: reads and merges every pack's stat files, then finishes the load. */
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, Map<ResourceLocation, JsonObject>> map = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Resource>> entry
                : manager.m_214160_(FOLDER, path -> path.m_135815_().endsWith(".json")).entrySet()) {
            ResourceLocation id = idOf(entry.getKey(), FOLDER);
            for (Resource resource : entry.getValue()) {
                try (Reader reader = resource.m_215508_()) {
                    JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
                    if (!file.has("stats")) {
                        continue;
                    }
                    Map<ResourceLocation, JsonObject> stats = map.computeIfAbsent(id, k -> new LinkedHashMap<>());
                    for (Map.Entry<String, JsonElement> stat : file.getAsJsonObject("stats").entrySet()) {
                        stats.put(new ResourceLocation(stat.getKey()), stat.getValue().getAsJsonObject());
                    }
                } catch (Exception e) {
                    LOGGER.error("Failed to load material stats {} from data pack {}", id, resource.m_215506_(), e);
                }
            }
        }
        finishLoad(map, manager);
    }

    /** {@code <folder>/<path>.json} in a namespace becomes {@code <namespace>:<path>}. */
    public static ResourceLocation idOf(ResourceLocation file, String folder) {
        String path = file.m_135815_();
        return new ResourceLocation(file.m_135827_(), path.substring(folder.length() + 1, path.length() - ".json".length()));
    }

    /** Turns each material's stat JSON (material id, then stat type id) into stats. */
    public void finishLoad(Map<ResourceLocation, Map<ResourceLocation, JsonObject>> map, ResourceManager manager) {
        Map<MaterialId, Map<MaterialStatsId, IMaterialStats>> loaded = new LinkedHashMap<>();
        map.forEach((material, stats) -> {
            Map<MaterialStatsId, IMaterialStats> perType = new LinkedHashMap<>();
            stats.forEach((typeId, json) -> {
                MaterialStatType<?> type = statTypes.get(new MaterialStatsId(typeId));
                if (type == null) {
                    LOGGER.error("Material {} has stats of unknown type {}", material, typeId);
                    return;
                }
                try {
                    perType.put(type.getId(), type.getLoadable().deserialize(json));
                } catch (RuntimeException e) {
                    LOGGER.error("Failed to read {} stats of material {}", typeId, material, e);
                }
            });
            loaded.put(new MaterialId(material), Collections.unmodifiableMap(perType));
        });
        materialStats = Collections.unmodifiableMap(loaded);
        LOGGER.info("Loaded stats for {} materials", loaded.size());
    }
}
