// Stand-in for Minecraft's structure tags (hpslib build; not the real class).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {

    /** EYE_OF_ENDER_LOCATED */
    public static final TagKey<Structure> f_215882_ = TagKey.m_203882_(Registries.f_256944_, new ResourceLocation("eye_of_ender_located"));

    private StructureTags() {
    }
}
