// Stand-in for Mojang's NativeImage (hpslib build; not the real class).
package com.mojang.blaze3d.platform;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Pixels in memory, one int per pixel in the game's ABGR order. */
public class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /**
     * Only RGBA here, unlike the game's Format, which also has other channel layouts.
     */
    public enum Format {
        RGBA
    }

    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored here: the pixels are always a zero-filled Java int array, where the
     * game allocates native memory with calloc or malloc.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read: a PNG from the stream. */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        byte[] data = stream.readAllBytes();
        if (data.length < PNG_SIGNATURE.length || !Arrays.equals(Arrays.copyOf(data, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            throw new IOException("Bad PNG Signature");
        }
        BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(data));
        if (image == null) {
            throw new IOException("Could not load image");
        }
        NativeImage nativeImage = new NativeImage(Format.RGBA, image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                nativeImage.m_84988_(x, y, (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16));
            }
        }
        return nativeImage;
    }

    public Format format() {
        return format;
    }

    /** getWidth */
    public int m_84982_() {
        return width;
    }

    /** getHeight */
    public int m_85084_() {
        return height;
    }

    /** getPixelRGBA: the pixel in ABGR order. */
    public int m_84985_(int x, int y) {
        checkAccess(x, y);
        return pixels[y * width + x];
    }

    /** setPixelRGBA: the pixel in ABGR order. */
    public void m_84988_(int x, int y, int abgr) {
        checkAccess(x, y);
        pixels[y * width + x] = abgr;
    }

    private void checkAccess(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
    }

    /** Host side: whether the pixels were freed. */
    public boolean isClosed() {
        return pixels == null;
    }

    @Override
    public void close() {
        // This only drops the array, unlike the game's close, which frees native memory.
        pixels = null;
    }
}
