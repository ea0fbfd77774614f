// Stand-in for Tinkers' Construct's MaterialTraits (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.traits;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** A material's traits: a default list and lists for single stat types. */
public class MaterialTraits {

    private final List<ModifierEntry> defaultTraits;
    private final Map<MaterialStatsId, List<ModifierEntry>> traitsPerStats;

    private MaterialTraits(List<ModifierEntry> defaultTraits, Map<MaterialStatsId, List<ModifierEntry>> traitsPerStats) {
        this.defaultTraits = defaultTraits;
        this.traitsPerStats = traitsPerStats;
    }

    public List<ModifierEntry> getDefaultTraits() {
        return defaultTraits;
    }

    /** The list bound to this stat type, null when it has none of its own. */
    @Nullable
    public List<ModifierEntry> getTraitsForStat(MaterialStatsId statType) {
        return traitsPerStats.get(statType);
    }

    public static class Builder {

        private List<ModifierEntry> defaultTraits = List.of();
        private final Map<MaterialStatsId, List<ModifierEntry>> traitsPerStats = new LinkedHashMap<>();

        public Builder setDefaultTraits(List<ModifierEntry> traits) {
            this.defaultTraits = List.copyOf(traits);
            return this;
        }

        public Builder setTraits(MaterialStatsId statType, List<ModifierEntry> traits) {
            traitsPerStats.put(statType, List.copyOf(traits));
            return this;
        }

        public MaterialTraits build() {
            return new MaterialTraits(defaultTraits, Collections.unmodifiableMap(new LinkedHashMap<>(traitsPerStats)));
        }
    }
}
