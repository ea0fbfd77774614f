// Stand-in for Minecraft's DynamicTexture (hpslib build; not the real class).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture over a NativeImage it owns; upload counts how often the pixels were sent. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        m_117963_();
        m_117985_();
    }

    /** upload */
    public void m_117985_() {
        // A closed texture throws here, while Minecraft's upload only logs a warning.
        if (pixels == null) {
            throw new IllegalStateException("Tried to upload a closed texture");
        }
        uploads++;
    }

    /** getPixels */
    public NativeImage m_117991_() {
        return pixels;
    }

    /** Host side: how many times the pixels were uploaded. */
    public int uploads() {
        return uploads;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
        m_117964_();
    }
}
