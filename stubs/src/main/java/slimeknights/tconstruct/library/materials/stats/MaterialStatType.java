// Stand-in for Tinkers' Construct's MaterialStatType (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.stats;

import slimeknights.mantle.data.loadable.record.RecordLoadable;

/** A registered kind of material stats: its id, its default stats and how its JSON is read. */
public class MaterialStatType<T extends IMaterialStats> {

    private final MaterialStatsId id;
    private final T defaultStats;
    private final RecordLoadable<T> loadable;

    public MaterialStatType(MaterialStatsId id, T defaultStats, RecordLoadable<T> loadable) {
        this.id = id;
        this.defaultStats = defaultStats;
        this.loadable = loadable;
    }

    public MaterialStatsId getId() {
        return id;
    }

    public T getDefaultStats() {
        return defaultStats;
    }

    public RecordLoadable<T> getLoadable() {
        return loadable;
    }
}
