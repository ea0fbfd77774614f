/*
 * Converts in-memory images into textures. toNativeImage copies a BufferedImage pixel by pixel
 * through setPixelArgb, which reorders each colour into the game image's layout.
 * createDynamicTexture then wraps the result in a texture with the chosen filtering. Callers
 * convert first and create the texture second, after which the texture owns the image.
 */
package org.hp.hpslib.media;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

import org.hp.hpslib.Hpslib;

/**
 * Turns images built in memory into textures the texture manager can hold. Pixels given here are
 * ARGB, as {@link BufferedImage} and colour constants use; the game's image stores ABGR.
 */
public final class DynamicTextureUtil {

    private DynamicTextureUtil() {
    }

    /**
     * Without blur, so GUI art stays sharp when scaled up.
     */
    public static DynamicTexture createDynamicTexture(String name, NativeImage image) {
        return createDynamicTexture(name, image, false);
    }

    /**
     * The texture takes ownership of the image; the name only labels the texture in the log.
     */
    public static DynamicTexture createDynamicTexture(String name, NativeImage image, boolean blur) {
        DynamicTexture texture = new DynamicTexture(image);
        texture.m_117960_(blur, false);
        Hpslib.LOGGER.debug("Created dynamic texture {} ({}x{}, blur={})", name, image.m_84982_(), image.m_85084_(), blur);
        return texture;
    }

    public static NativeImage toNativeImage(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The loop below writes every pixel of the new image, so its starting contents never show.
        NativeImage nativeImage = new NativeImage(NativeImage.Format.RGBA, width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // getRGB answers in default ARGB whatever the image's own type is.
                setPixelArgb(nativeImage, x, y, image.getRGB(x, y));
            }
        }
        return nativeImage;
    }

    public static void setPixelArgb(NativeImage image, int x, int y, int argb) {
        // Alpha and green keep their places; red and blue swap, giving ABGR.
        int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
        image.m_84988_(x, y, abgr);
    }
}
