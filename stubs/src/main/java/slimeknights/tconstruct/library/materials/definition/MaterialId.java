// Stand-in for Tinkers' Construct's MaterialId (hpslib build; not the real class).
package slimeknights.tconstruct.library.materials.definition;

import net.minecraft.resources.ResourceLocation;

public class MaterialId extends ResourceLocation implements MaterialVariantId {

    public MaterialId(String namespace, String path) {
        super(namespace, path);
    }

    public MaterialId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    public MaterialId(String location) {
        super(location);
    }

    @Override
    public MaterialId getId() {
        return this;
    }
}
