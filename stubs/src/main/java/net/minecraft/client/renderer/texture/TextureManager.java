// Stand-in for Minecraft's TextureManager (hpslib build; not the real class).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the textures registered under their ids; release closes and drops one. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();

    /** register: a texture already under the id is closed when another takes its place. */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture previous = byPath.put(location, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }

    /** release */
    public void m_118513_(ResourceLocation location) {
        AbstractTexture texture = byPath.remove(location);
        if (texture != null) {
            texture.close();
        }
    }

    /** getTexture (null when nothing is registered; the game would load it from the packs) */
    public AbstractTexture m_118506_(ResourceLocation location) {
        return byPath.get(location);
    }

    /** Host side: what is registered now, in registration order. */
    public Map<ResourceLocation, AbstractTexture> registered() {
        return java.util.Collections.unmodifiableMap(new LinkedHashMap<>(byPath));
    }
}
