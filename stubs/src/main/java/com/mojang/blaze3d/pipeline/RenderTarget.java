// Stand-in for Mojang's RenderTarget (hpslib build; not the real class): a framebuffer whose
// GL objects are made and freed through the recording GlStateManager.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {

    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = -1;
    protected int colorTextureId = -1;

    /**
     * useDepth is ignored in this stub. Minecraft's RenderTarget keeps it and also makes a depth
     * buffer when it is true.
     */
    protected RenderTarget(boolean useDepth) {
    }

    /** Resize: frees the old buffers and makes new ones of the given size. */
    public void m_83941_(int width, int height, boolean onOsx) {
        m_83930_();
        f_83915_ = width;
        f_83916_ = height;
        f_83920_ = GlStateManager.glGenFramebuffers();
        colorTextureId = GlStateManager._genTexture();
        GlStateManager._texImage2D(colorTextureId, width, height);
        m_83936_(GL11.GL_NEAREST);
    }

    /** Sets the colour texture's filter. */
    public void m_83936_(int filter) {
        GlStateManager._texParameter(colorTextureId, GL11.GL_TEXTURE_MIN_FILTER, filter);
    }

    /** Binds this target for drawing. */
    public void m_83947_(boolean setViewport) {
        // setViewport is ignored. Minecraft's version also sets the viewport when it is true.
        GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, f_83920_);
    }

    public int m_83975_() {
        return colorTextureId;
    }

    /** Frees the framebuffer and its texture. */
    public void m_83930_() {
        if (colorTextureId > -1) {
            GlStateManager._deleteTexture(colorTextureId);
            colorTextureId = -1;
        }
        if (f_83920_ > -1) {
            GlStateManager._glDeleteFramebuffers(f_83920_);
            f_83920_ = -1;
        }
    }
}
