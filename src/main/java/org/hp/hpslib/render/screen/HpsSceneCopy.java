/*
 * Copies the color of the game's main framebuffer into a private texture target so other code can
 * sample the scene through textureId. capture sets a ready flag that captureIfNeeded honors, so
 * repeated calls copy once until invalidate or release clears it.
 */
package org.hp.hpslib.render.screen;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class HpsSceneCopy {

    private static TextureTarget target;
    private static boolean ready;

    private HpsSceneCopy() {
    }

    public static void capture() {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        if (main == null || main.f_83915_ <= 0 || main.f_83916_ <= 0) {
            return;
        }

        // Created on first capture at the main framebuffer's size and resized when that size
        // changes, so the blit copies pixel for pixel.
        if (target == null) {
            target = new TextureTarget(main.f_83915_, main.f_83916_, false, Minecraft.f_91002_);
            target.m_83936_(GL11.GL_LINEAR);
        } else if (target.f_83915_ != main.f_83915_ || target.f_83916_ != main.f_83916_) {
            target.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            target.m_83936_(GL11.GL_LINEAR);
        }

        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.f_83920_);
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, target.f_83915_, target.f_83916_,
                GL30.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);

        // Runs after the blit, which left the read and draw framebuffers bound to main and the
        // copy.
        main.m_83947_(false);
        ready = true;
    }

    public static void captureIfNeeded() {
        if (!isReady()) {
            capture();
        }
    }

    public static boolean isReady() {
        return ready && target != null;
    }

    public static void invalidate() {
        ready = false;
    }

    public static int textureId() {
        // Returns 0 before the first capture or after release.
        return target != null ? target.m_83975_() : 0;
    }

    public static void release() {
        ready = false;
        if (target != null) {
            target.m_83930_();
            target = null;
        }
    }
}
