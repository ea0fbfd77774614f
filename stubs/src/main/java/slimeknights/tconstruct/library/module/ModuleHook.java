// Stand-in for Tinkers' Construct's ModuleHook (hpslib build; not the real class).
package slimeknights.tconstruct.library.module;

import net.minecraft.resources.ResourceLocation;

/** A named hook with the interface its handlers implement and the answer when none is registered. */
public record ModuleHook<T>(ResourceLocation name, Class<T> filter, T defaultInstance) {
}
