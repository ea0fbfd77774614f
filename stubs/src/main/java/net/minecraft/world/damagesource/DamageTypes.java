// Stand-in for Minecraft's DamageTypes (hpslib build; not the real class): keys of the damage types
// the build uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {

    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("damage_type"));

    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    /** GENERIC_KILL (the kill command) */
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    /** FELL_OUT_OF_WORLD (the void) */
    public static final ResourceKey<DamageType> f_268724_ = key("out_of_world");

    private DamageTypes() {
    }

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.m_135785_(REGISTRY, new ResourceLocation(name));
    }
}
