// Stand-in for Tinkers' Construct's MaterialStatsId (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.stats;

import net.minecraft.resources.ResourceLocation;

public class MaterialStatsId extends ResourceLocation {

    public MaterialStatsId(String namespace, String path) {
        super(namespace, path);
    }

    public MaterialStatsId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    public MaterialStatsId(String location) {
        super(location);
    }
}
