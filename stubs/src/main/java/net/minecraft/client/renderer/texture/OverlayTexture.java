// Stand-in for Minecraft's OverlayTexture (hpslib build; not the real class).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: packed UV (0, 10). */
    public static final int f_118083_ = 10 << 16;
}
