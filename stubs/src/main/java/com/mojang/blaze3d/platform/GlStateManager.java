// Stand-in for Mojang's GlStateManager (hpslib build; not the real class): records GL calls
// and hands out object names instead of talking to a driver.
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.List;

public final class GlStateManager {

    /**
     * Calls are only logged here and never reach OpenGL, unlike Minecraft's GlStateManager. The
     * static list is never cleared.
     */
    private static final List<String> CALLS = new ArrayList<>();
    private static int nextName = 1;

    private GlStateManager() {
    }

    private static void record(String name, int... args) {
        StringBuilder sb = new StringBuilder(name);
        for (int arg : args) {
            sb.append(' ').append(arg);
        }
        CALLS.add(sb.toString());
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        record("glBindFramebuffer", target, framebuffer);
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1,
                                          int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
        record("glBlitFramebuffer", srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter);
    }

    public static int glGenFramebuffers() {
        // One counter names both framebuffers and textures, unlike a GL driver.
        int name = nextName++;
        record("glGenFramebuffers", name);
        return name;
    }

    public static int _genTexture() {
        int name = nextName++;
        record("glGenTextures", name);
        return name;
    }

    public static void _texImage2D(int texture, int width, int height) {
        record("glTexImage2D", texture, width, height);
    }

    public static void _texParameter(int texture, int pname, int param) {
        record("glTexParameteri", texture, pname, param);
    }

    public static void _glDeleteFramebuffers(int framebuffer) {
        record("glDeleteFramebuffers", framebuffer);
    }

    public static void _deleteTexture(int texture) {
        record("glDeleteTextures", texture);
    }

    /** Every call so far, e.g. "glBindFramebuffer 36008 3". */
    public static List<String> calls() {
        return CALLS;
    }
}
