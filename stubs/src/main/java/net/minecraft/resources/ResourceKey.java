// Stand-in for Minecraft's ResourceKey (hpslib build; not the real class).
package net.minecraft.resources;

import net.minecraft.core.Registry;

/**
 * Equal by value; the game interns its keys and compares them by identity.
 */
public record ResourceKey<T>(ResourceLocation registryName, ResourceLocation location) {

    /** create */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }

    /** createRegistryKey */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) {
        return new ResourceKey<>(new ResourceLocation("minecraft", "root"), location);
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
