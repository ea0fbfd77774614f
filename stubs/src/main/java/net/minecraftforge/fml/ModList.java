// Stand-in for Forge's ModList (hpslib build; not the real class): answers from a setting,
// the comma list in the system property "hpslib.mods" unless the host sets it.
package net.minecraftforge.fml;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {

    private static final ModList INSTANCE = new ModList();

    private Set<String> loaded;

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        if (loaded == null) {
            setLoaded(System.getProperty("hpslib.mods", "").split(","));
        }
        return loaded.contains(modId);
    }

    public void setLoaded(String... modIds) {
        loaded = new LinkedHashSet<>(Arrays.asList(modIds));
        loaded.remove("");
    }
}
