/*
 * Holds the hpslib material data in static maps that are replaced whole. load fills them from a
 * resource manager, merging each material's properties object across data packs and reading stat
 * and part formulas, while acceptSync replaces properties and part formulas on the client from
 * server-sent JSON and leaves stat formulas unchanged. applyStats and applyTraits each call load
 * first, and load skips a manager it already read, so both share one read per reload. They then
 * compute generated stat fields and trait levels per material and stat formula into the caller's
 * maps. applyPartStats and applyPartTraits only read the current maps.
 */
package org.hp.hpslib.tinkers.material;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;

import org.hp.hpslib.mixin.tinkers.MaterialTraitsBuilderAccessor;
import org.slf4j.Logger;

import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.helper.ModifierBuilder;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;
import slimeknights.tconstruct.library.tools.part.IToolPart;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * Loads the property files (the {@code properties} object of
 * data/&lt;ns&gt;/tinkering/materials/stats/&lt;path&gt;.json, merged across data packs,
 * for material &lt;ns&gt;:&lt;path&gt;), the stat formulas
 * (data/&lt;ns&gt;/tinkering/stat_formulas/&lt;path&gt;.json) and the part formulas
 * (data/&lt;ns&gt;/tinkering/part_formulas/&lt;path&gt;.json), and accepts them
 * client-side from the server.
 */
public final class HpsMaterialProperties {
    /**
     * A material file belongs to hpslib if it has a {@code properties} object.
     */
    public static final String STATS_FOLDER = "tinkering/materials/stats";

    /** The key a material file uses for its hpslib properties. */
    public static final String PROPERTIES_KEY = "properties";

    /**
     * A file under either folder gets the id of its path after the folder, without .json; for
     * example mymod:tinkering/stat_formulas/head.json becomes mymod:head.
     */
    public static final String FORMULAS_FOLDER = "tinkering/stat_formulas";
    public static final String PART_FORMULAS_FOLDER = "tinkering/part_formulas";

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Each map is published by one volatile write of a new unmodifiable map, so a reader on
     * another thread sees a complete old or new map. The maps are written one after another, not
     * as one step.
     */
    private static volatile Map<MaterialId, MaterialProperties> properties = Map.of();
    private static volatile Map<MaterialStatsId, StatFormula> formulas = Map.of();
    private static volatile Map<ResourceLocation, PartFormula> partFormulas = Map.of();
    /** Raw files as last seen, so they can be forwarded to clients. */
    private static volatile Map<ResourceLocation, JsonObject> rawProperties = Map.of();
    /**
     * Stat formulas keep no raw copy, so only properties and part formulas can be forwarded to
     * clients.
     */
    private static volatile Map<ResourceLocation, JsonObject> rawPartFormulas = Map.of();
    /**
     * Compared by identity in load to skip a second read for the same reload. It is weak so that a
     * finished reload's manager can still be garbage collected, and it is only touched inside
     * synchronized load.
     */
    private static WeakReference<ResourceManager> loadedFrom = new WeakReference<>(null);

    private HpsMaterialProperties() {}

    public static MaterialProperties get(MaterialId material) {
        return properties.get(material);
    }

    public static Map<MaterialId, MaterialProperties> getAll() {
        return properties;
    }

    public static StatFormula getFormula(MaterialStatsId statType) {
        return formulas.get(statType);
    }

    public static Map<MaterialStatsId, StatFormula> getFormulas() {
        return formulas;
    }

    /**
     * Keyed by the part id from the file path; applyPartStats looks it up with the registry id of
     * each tool part.
     */
    public static PartFormula getPartFormula(ResourceLocation part) {
        return partFormulas.get(part);
    }

    public static Map<ResourceLocation, PartFormula> getPartFormulas() {
        return partFormulas;
    }

    /** Raw merged property objects, for forwarding to connecting clients. */
    public static Map<ResourceLocation, JsonObject> getRawProperties() {
        return rawProperties;
    }

    /** Raw part formula files, for forwarding to connecting clients. */
    public static Map<ResourceLocation, JsonObject> getRawPartFormulas() {
        return rawPartFormulas;
    }

    /**
     * Client side: replaces the material properties and part formulas with what the server sent.
     */
    public static synchronized void acceptSync(Map<ResourceLocation, JsonObject> syncedProperties,
                                               Map<ResourceLocation, JsonObject> syncedPartFormulas) {
        Map<MaterialId, MaterialProperties> newProperties = new LinkedHashMap<>();
        // If any property object fails to parse, the exception leaves this method before any map
        // is assigned, so the whole sync is dropped. Part formulas below are instead logged and
        // skipped one by one.
        syncedProperties.forEach((id, json) -> newProperties.put(new MaterialId(id), MaterialProperties.parse(json)));

        Map<ResourceLocation, PartFormula> newPartFormulas = new LinkedHashMap<>();
        syncedPartFormulas.forEach((id, json) -> {
            try {
                newPartFormulas.put(id, PartFormula.parse(json, "Part formula " + id));
            } catch (RuntimeException e) {
                LOGGER.error("Failed to read synced part formula {}", id, e);
            }
        });

        // Assigned only after both loops finish. formulas and loadedFrom are not touched here.
        properties = Collections.unmodifiableMap(newProperties);
        partFormulas = Collections.unmodifiableMap(newPartFormulas);
        rawProperties = Map.copyOf(syncedProperties);
        // The raw part formula map keeps entries that failed to parse above, unlike the parsed
        // map.
        rawPartFormulas = Map.copyOf(syncedPartFormulas);
        LOGGER.info("Received synced material properties for {} materials and {} part formulas",
                newProperties.size(), newPartFormulas.size());
    }

    private static synchronized void load(ResourceManager manager) {
        // applyStats and applyTraits both call load during one reload with the same manager, so
        // the second call returns at once. A new manager object means a new reload and a full
        // read.
        if (loadedFrom.get() == manager) {
            return;
        }

        Map<MaterialId, MaterialProperties> newProperties = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> newRawProperties = new LinkedHashMap<>();
        // Each file location maps to a list of resources, one per data pack providing that file,
        // and they are merged below in list order.
        for (Map.Entry<ResourceLocation, List<Resource>> entry : manager.m_214160_(STATS_FOLDER, p -> p.m_135815_().endsWith(".json")).entrySet()) {
            String path = entry.getKey().m_135815_();
            // Example: mymod:tinkering/materials/stats/iron.json becomes mymod:iron. The substring
            // starts after the 25-character folder and its slash, and it drops the 5 characters of
            // .json.
            ResourceLocation id = new ResourceLocation(entry.getKey().m_135827_(),
                    path.substring(STATS_FOLDER.length() + 1, path.length() - ".json".length()));
            // merged across data packs, later packs override single properties
            JsonObject merged = new JsonObject();
            boolean found = false;
            for (Resource resource : entry.getValue()) {
                // A pack whose copy cannot be read or is not a JSON object is logged and skipped;
                // the other packs of this file still merge.
                try (Reader reader = resource.m_215508_()) {
                    JsonObject file = GsonHelper.m_13918_(JsonParser.parseReader(reader), id.toString());
                    if (file.has(PROPERTIES_KEY)) {
                        // Merging is per top-level property key: pack A {hardness: 2, weight: 1}
                        // then pack B {hardness: 5} gives {hardness: 5, weight: 1}. A key's value
                        // is replaced whole, not merged deeper.
                        GsonHelper.m_13930_(file, PROPERTIES_KEY).entrySet()
                                .forEach(property -> merged.add(property.getKey(), property.getValue()));
                        found = true;
                    }
                } catch (Exception e) {
                    LOGGER.error("Failed to load material properties of {} from data pack {}", id, resource.m_215506_(), e);
                }
            }
            // Stat files with no properties object in any pack are plain Tinkers files and get no
            // entry in either map.
            if (!found) continue;
            // A parse failure drops only this material. Its raw object is left out too, so clients
            // are never sent properties this side could not parse.
            try {
                newProperties.put(new MaterialId(id), MaterialProperties.parse(merged));
                newRawProperties.put(id, merged);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to parse material properties of {}", id, e);
            }
        }

        Map<MaterialStatsId, StatFormula> newFormulas = new LinkedHashMap<>();
        // parse runs inside readFolder's try block, so a bad stat formula is logged and left out
        // instead of aborting the load.
        readFolder(manager, FORMULAS_FOLDER, (id, json) ->
                newFormulas.put(new MaterialStatsId(id), StatFormula.parse(json, "Stat formula " + id)));

        Map<ResourceLocation, PartFormula> newPartFormulas = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> newRawPartFormulas = new LinkedHashMap<>();
        readFolder(manager, PART_FORMULAS_FOLDER, (id, json) -> {
            // The raw object is stored only after parse succeeds, so both part formula maps hold
            // the same ids.
            newPartFormulas.put(id, PartFormula.parse(json, "Part formula " + id));
            newRawPartFormulas.put(id, json);
        });

        // Published only after every folder is read; a reload that finds nothing still replaces
        // the previous data with empty maps.
        properties = Collections.unmodifiableMap(newProperties);
        formulas = Collections.unmodifiableMap(newFormulas);
        partFormulas = Collections.unmodifiableMap(newPartFormulas);
        rawProperties = Collections.unmodifiableMap(newRawProperties);
        rawPartFormulas = Collections.unmodifiableMap(newRawPartFormulas);
        loadedFrom = new WeakReference<>(manager);
        LOGGER.info("Loaded material properties for {} materials, {} stat formulas and {} part formulas",
                newProperties.size(), newFormulas.size(), newPartFormulas.size());
    }

    private static void readFolder(ResourceManager manager, String folder, BiConsumer<ResourceLocation, JsonObject> consumer) {
        // Each location yields a single resource here, so formula files come from one pack only
        // and are not merged like property files.
        for (Map.Entry<ResourceLocation, Resource> entry : manager.m_214159_(folder, p -> p.m_135815_().endsWith(".json")).entrySet()) {
            ResourceLocation file = entry.getKey();
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(),
                    path.substring(folder.length() + 1, path.length() - ".json".length()));
            try (Reader reader = entry.getValue().m_215508_()) {
                consumer.accept(id, GsonHelper.m_13918_(JsonParser.parseReader(reader), id.toString()));
            } catch (Exception e) {
                LOGGER.error("Failed to load {} from data pack {}", file, entry.getValue().m_215506_(), e);
            }
        }
    }

    /**
     * Writes generated stat values into the given per-material stat JSON objects.
     *
     * A field already present is kept untouched, so generated values can be
     * partially overridden per field; a material in replace mode gets fresh entries
     * instead.
     *
     * @param map       stat entries, keyed by material id, then stat type id
     * @param resources resources to load the properties and formulas from
     * @param statTypes resolves a stat type id to the registered Tinkers stat type
     */
    public static void applyStats(Map<ResourceLocation, Map<ResourceLocation, JsonObject>> map,
                                  ResourceManager resources,
                                  Function<MaterialStatsId, MaterialStatType<?>> statTypes) {
        load(resources);
        // Without both properties and formulas there is nothing to generate, and the caller's map
        // is left untouched.
        if (properties.isEmpty() || formulas.isEmpty()) {
            return;
        }
        for (Map.Entry<MaterialStatsId, StatFormula> formula : formulas.entrySet()) {
            // A null stat type only triggers this warning; the formula's entries are still written
            // in the loop below.
            MaterialStatType<?> type = statTypes.apply(formula.getKey());
            if (type == null) {
                LOGGER.warn("Stat formula {} targets an unregistered material stat type, it will be skipped by Tinkers",
                        formula.getKey());
                continue;
            }
            // warn about fields the stat type does not serialize by default
            Set<String> known = knownFields(type);
            for (String field : formula.getValue().fields().keySet()) {
                if (!known.contains(field)) {
                    LOGGER.warn("Stat formula {} writes field '{}', which is not a default field of this stat type"
                            + " (known: {})", formula.getKey(), field, known);
                }
            }
            // fields left out only matter when some material replaces its stats
            Set<String> missing = new LinkedHashSet<>(known);
            missing.removeAll(formula.getValue().fields().keySet());
            // The check runs over all materials once per formula, so a single replace-mode
            // material anywhere is enough to raise the warning.
            if (!missing.isEmpty() && properties.values().stream().anyMatch(MaterialProperties::replace)) {
                LOGGER.warn("Stat formula {} does not define fields {}, materials in replace mode will use"
                        + " the stat type defaults for them", formula.getKey(), missing);
            }
        }
        int count = 0;
        for (Map.Entry<MaterialId, MaterialProperties> material : properties.entrySet()) {
            Map<String, Double> values = material.getValue().values();
            for (Map.Entry<MaterialStatsId, StatFormula> formula : formulas.entrySet()) {
                // An excluded stat type gets neither a stats entry nor a count for this material.
                if (material.getValue().exclude().contains(formula.getKey())) continue;
                Map<ResourceLocation, JsonObject> materialStats =
                        map.computeIfAbsent(material.getKey(), id -> new HashMap<>());
                // replace mode drops the existing values by computing into a fresh object
                JsonObject stats = material.getValue().replace()
                        ? new JsonObject()
                        : materialStats.computeIfAbsent(formula.getKey(), id -> new JsonObject());
                // Needed for the replace case, whose fresh object is not yet in the map; for a
                // reused object it puts the same object back.
                materialStats.put(formula.getKey(), stats);
                for (Map.Entry<String, FieldFormula> field : formula.getValue().fields().entrySet()) {
                    if (!stats.has(field.getKey())) {
                        stats.add(field.getKey(), field.getValue().compute(values));
                    }
                }
                count++;
            }
        }
        LOGGER.info("Applied stat formulas to {} material stat entries", count);
    }

    /** Field names the stat type writes for its default stats. */
    private static Set<String> knownFields(MaterialStatType type) {
        try {
            JsonObject json = new JsonObject();
            type.getLoadable().serialize(type.getDefaultStats(), json);
            return json.keySet();
        } catch (RuntimeException e) {
            return Set.of(); // cannot tell, do not warn
        }
    }

    /**
     * Adds generated traits into the given builders for each stat type: the traits start
     * from those bound to the stat type, else to its fallback, else the default traits,
     * and levels of an already present modifier are merged.
     */
    public static void applyTraits(Map<ResourceLocation, MaterialTraits.Builder> map,
                                   ResourceManager resources,
                                   Map<MaterialStatsId, MaterialStatsId> fallbacks) {
        load(resources);
        if (properties.isEmpty() || formulas.isEmpty()) {
            return;
        }
        int count = 0;
        for (Map.Entry<MaterialId, MaterialProperties> material : properties.entrySet()) {
            Map<String, Double> values = material.getValue().values();
            for (Map.Entry<MaterialStatsId, StatFormula> formula : formulas.entrySet()) {
                if (formula.getValue().traits().isEmpty()) continue;
                if (material.getValue().exclude().contains(formula.getKey())) continue;
                List<ModifierEntry> added = new ArrayList<>();
                for (StatFormula.TraitFormula trait : formula.getValue().traits()) {
                    int level = trait.compute(values);
                    // Levels below 1 mean the trait is not granted.
                    if (level >= 1) {
                        added.add(new ModifierEntry(trait.modifier(), level));
                    }
                }
                // A material gets a builder only when at least one trait reaches level 1 for this
                // stat type.
                if (added.isEmpty()) continue;
                MaterialTraits.Builder builder = map.computeIfAbsent(material.getKey(),
                        id -> new MaterialTraits.Builder());
                MaterialTraitsBuilderAccessor accessor = (MaterialTraitsBuilderAccessor) builder;
                // Lookup order: traits bound to this stat type, then those of its fallback stat
                // type, then the builder's default traits, all read through the mixin accessor.
                List<ModifierEntry> base = accessor.hpslib$getTraitsPerStats().get(formula.getKey());
                if (base == null && fallbacks.containsKey(formula.getKey())) {
                    base = accessor.hpslib$getTraitsPerStats().get(fallbacks.get(formula.getKey()));
                }
                if (base == null) {
                    base = accessor.hpslib$getDefaultTraits();
                }
                // work on a copy so the stored list is left untouched
                List<ModifierEntry> merged = new ArrayList<>(base == null ? List.of() : base);
                for (ModifierEntry entry : added) {
                    // The same modifier id adds the levels: base [a 1] with added [a 2, b 1]
                    // becomes [a 3, b 1].
                    int index = indexOf(merged, entry);
                    if (index < 0) {
                        merged.add(entry);
                    } else {
                        merged.set(index, new ModifierEntry(entry.getId(), merged.get(index).getLevel() + entry.getLevel()));
                    }
                }
                // Overwrites this stat type's traits with the merged list, so the result is stored
                // on the stat type even when it was built from fallback or default traits.
                builder.setTraits(formula.getKey(), List.copyOf(merged));
                count++;
            }
        }
        LOGGER.info("Applied trait formulas to {} material stat entries", count);
    }

    /**
     * Adds part formula bonuses into a tool's stats builder.
     *
     * @param parts     the tool's parts, index aligned with materials and scales
     * @param materials the tool's materials, one per part
     * @param scales    per part scale
     * @param builder   the tool's stats
     */
    public static void applyPartStats(List<IToolPart> parts, MaterialNBT materials, float[] scales, ModifierStatsBuilder builder) {
        if (partFormulas.isEmpty()) return;
        // Only indices present in both lists are used; extra parts or materials are ignored.
        int max = Math.min(parts.size(), materials.size());
        for (int i = 0; i < max; i++) {
            // Each part is looked up by its registry id; a part with no formula file adds nothing.
            PartFormula formula = partFormulas.get(BuiltInRegistries.f_257033_.m_7981_(parts.get(i).m_5456_()));
            if (formula == null) continue;
            MaterialProperties material = properties.get(materials.get(i).getId());
            if (material == null) continue; // material without properties
            // A scales array shorter than the parts gives the remaining parts a scale of 1.
            float scale = i < scales.length ? scales[i] : 1f;
            for (PartFormula.StatBonus bonus : formula.stats()) {
                // Every bonus of the part's formula is applied with this material's values and the
                // part's scale.
                bonus.apply(builder, material.values(), scale);
            }
        }
    }

    /**
     * Adds part formula traits into a tool's modifier builder, the level counterpart of
     * {@link #applyPartStats}.
     */
    public static void applyPartTraits(List<IToolPart> parts, MaterialNBT materials, ModifierBuilder builder) {
        if (partFormulas.isEmpty()) return;
        int max = Math.min(parts.size(), materials.size());
        for (int i = 0; i < max; i++) {
            PartFormula formula = partFormulas.get(BuiltInRegistries.f_257033_.m_7981_(parts.get(i).m_5456_()));
            // Parts whose formula has no traits are skipped before the material lookup; traits use
            // no scale.
            if (formula == null || formula.traits().isEmpty()) continue;
            MaterialProperties material = properties.get(materials.get(i).getId());
            if (material == null) continue;
            for (StatFormula.TraitFormula trait : formula.traits()) {
                int level = trait.compute(material.values());
                // Levels below 1 add nothing. Each part adds its own entries, so two parts can add
                // the same modifier.
                if (level >= 1) {
                    builder.add(new ModifierEntry(trait.modifier(), level));
                }
            }
        }
    }

    /**
     * Finds the first entry with the same modifier id, ignoring level; returns -1 if there is
     * none.
     */
    private static int indexOf(List<ModifierEntry> entries, ModifierEntry entry) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getId().equals(entry.getId())) return i;
        }
        return -1;
    }
}
