// Stand-in for Minecraft's AbstractTexture (hpslib build; not the real class).
package net.minecraft.client.renderer.texture;

import java.util.concurrent.atomic.AtomicInteger;

/** A texture with a GL-like id handed out on first use and dropped on close. */
public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    protected int id = -1;
    protected boolean blur;
    protected boolean mipmap;

    /** getId */
    public int m_117963_() {
        if (id == -1) {
            id = NEXT_ID.getAndIncrement();
        }
        return id;
    }

    /** releaseId */
    public void m_117964_() {
        // This only forgets the id. Minecraft also deletes the GL texture.
        id = -1;
    }

    /** setFilter */
    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    /** Host side: the filter last set. */
    public boolean isBlur() {
        return blur;
    }

    @Override
    public void close() {
    }
}
