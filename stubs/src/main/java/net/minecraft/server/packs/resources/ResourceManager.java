// Stand-in for Minecraft's ResourceManager (hpslib build; not the real class).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Packs in order, later packs on top. The host's implementation over pack folders is
 * {@code stubs.host.FolderResourceManager}.
 */
public interface ResourceManager {
    /** getResource: the top pack's copy. */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** listResources: every file under the folder passing the filter, the top pack's copy of each. */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);

    /** listResourceStacks: every pack's copy of each file, bottom pack first. */
    Map<ResourceLocation, List<Resource>> m_214160_(String folder, Predicate<ResourceLocation> filter);
}
