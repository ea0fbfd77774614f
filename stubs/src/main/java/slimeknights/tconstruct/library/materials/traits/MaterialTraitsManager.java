// Stand-in for Tinkers' Construct's MaterialTraitsManager (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.traits;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsManager;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

/**
 * Material traits from {@code data/<ns>/tinkering/materials/traits/<material>.json}:
 * {@code {"default": [entry...], "perStat": {"<stat type>": [entry...]}}}, an entry being
 * {@code {"name": modifier id, "level": n}}. Packs are read bottom first; a later pack replaces the
 * lists it names. A stat type without its own list uses its fallback's, then the default list.
 */
public class MaterialTraitsManager {

    public static final String FOLDER = "tinkering/materials/traits";
    private static final Logger LOGGER = LoggerFactory.getLogger(MaterialTraitsManager.class);

    private final Map<MaterialStatsId, MaterialStatsId> statTypeFallbacks = new HashMap<>();
    private Map<MaterialId, MaterialTraits> materialTraits = Map.of();

    public void registerStatTypeFallback(MaterialStatsId statType, MaterialStatsId fallback) {
        statTypeFallbacks.put(statType, fallback);
    }

    public List<ModifierEntry> getDefaultTraits(MaterialId material) {
        MaterialTraits traits = materialTraits.get(material);
        return traits == null ? List.of() : traits.getDefaultTraits();
    }

    /** The stat type's own traits, else its fallback's, else the material's default traits. */
    public List<ModifierEntry> getTraits(MaterialId material, MaterialStatsId statType) {
        MaterialTraits traits = materialTraits.get(material);
        if (traits == null) {
            return List.of();
        }
        List<ModifierEntry> list = traits.getTraitsForStat(statType);
        MaterialStatsId fallback = statTypeFallbacks.get(statType);
        if (list == null && fallback != null) {
            list = traits.getTraitsForStat(fallback);
        }
        return list == null ? traits.getDefaultTraits() : list;
    }

    /** The data-pack reload: reads every pack's trait files, then finishes the load. */
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, MaterialTraits.Builder> map = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Resource>> entry
                : manager.m_214160_(FOLDER, path -> path.m_135815_().endsWith(".json")).entrySet()) {
            ResourceLocation id = MaterialStatsManager.idOf(entry.getKey(), FOLDER);
            for (Resource resource : entry.getValue()) {
                try (Reader reader = resource.m_215508_()) {
                    JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
                    MaterialTraits.Builder builder = map.computeIfAbsent(id, k -> new MaterialTraits.Builder());
                    if (file.has("default")) {
                        builder.setDefaultTraits(entries(file.get("default")));
                    }
                    if (file.has("perStat")) {
                        for (Map.Entry<String, JsonElement> stat : file.getAsJsonObject("perStat").entrySet()) {
                            builder.setTraits(new MaterialStatsId(stat.getKey()), entries(stat.getValue()));
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error("Failed to load material traits {} from data pack {}", id, resource.m_215506_(), e);
                }
            }
        }
        finishLoad(map, manager);
    }

    private static List<ModifierEntry> entries(JsonElement array) {
        List<ModifierEntry> list = new ArrayList<>();
        for (JsonElement element : array.getAsJsonArray()) {
            JsonObject object = element.getAsJsonObject();
            list.add(new ModifierEntry(new ModifierId(object.get("name").getAsString()),
                    object.has("level") ? object.get("level").getAsInt() : 1));
        }
        return list;
    }

    /** Builds each material's traits from its builder. */
    public void finishLoad(Map<ResourceLocation, MaterialTraits.Builder> map, ResourceManager manager) {
        Map<MaterialId, MaterialTraits> loaded = new LinkedHashMap<>();
        map.forEach((material, builder) -> loaded.put(new MaterialId(material), builder.build()));
        materialTraits = Collections.unmodifiableMap(loaded);
        LOGGER.info("Loaded traits for {} materials", loaded.size());
    }
}
