// Stand-in for Minecraft's RegistryAccess (hpslib build; not the real class).
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** The registries of a running world; the stand-in answers from the built-in ones. */
public interface RegistryAccess {

    /** registryOrThrow */
    default <T> Registry<T> m_175515_(ResourceKey<? extends Registry<T>> key) {
        // Unlike the game's registryOrThrow, this never throws: an unknown key gets a new, empty
        // registry.
        return BuiltInRegistries.byKey(key);
    }
}
