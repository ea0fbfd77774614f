/*
 * Builds a 256x256 texture on first request, packing three procedural noise fields into its color
 * channels: fine and coarse multi-octave value noise in red and green, and a cellular edge pattern
 * in blue. location and textureId both go through ensureCreated, which fills the fields from fixed
 * seeds, writes the pixels and registers the result under TEXTURE_ID. release closes the texture
 * and clears the field so the next request rebuilds it.
 */
package org.hp.hpslib.render.screen;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.hp.hpslib.Hpslib;
import org.hp.hpslib.media.DynamicTextureUtil;

public final class HpsNoiseTexture {

    public static final int SIZE = 256;
    public static final ResourceLocation TEXTURE_ID = new ResourceLocation("hpslib", "dynamic/shared_noise");

    /**
     * Null until the first location or textureId call and again after release; ensureCreated
     * checks only this field.
     */
    private static DynamicTexture texture;

    private HpsNoiseTexture() {
    }

    public static ResourceLocation location() {
        ensureCreated();
        return TEXTURE_ID;
    }

    public static int textureId() {
        ensureCreated();
        return texture.m_117963_();
    }

    public static void release() {
        if (texture != null) {
            texture.close();
            texture = null;
        }
    }

    private static void ensureCreated() {
        if (texture != null) {
            return;
        }

        // Fixed seeds make every rebuild produce the same pixels. Over five octaves the high
        // field's period runs 8 to 128 and the low field's 4 to 64.
        float[] fbmHigh = generateFbm(8, 5, 1234L);
        float[] fbmLow = generateFbm(4, 5, 5678L);
        float[] cellular = generateVoronoi(10, 91011L);

        NativeImage image = new NativeImage(NativeImage.Format.RGBA, SIZE, SIZE, false);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int idx = y * SIZE + x;
                // The value-noise fields span 0..1 after normalization, so scaling by 255 yields
                // the channel byte; 0.5 becomes 127.
                int r = Mth.m_14045_((int) (fbmHigh[idx] * 255f), 0, 255);
                int g = Mth.m_14045_((int) (fbmLow[idx] * 255f), 0, 255);
                int b = Mth.m_14045_((int) (cellular[idx] * 255f), 0, 255);
                DynamicTextureUtil.setPixelArgb(image, x, y, 0xFF000000 | (r << 16) | (g << 8) | b);
            }
        }

        texture = DynamicTextureUtil.createDynamicTexture("hpslib_shared_noise", image, true);
        Minecraft.m_91087_().m_91097_().m_118495_(TEXTURE_ID, texture);
        Hpslib.LOGGER.debug("Generated HPSlib shared 256x256 procedural noise texture");
    }

    /**
     * Each octave samples a fresh random lattice, adds it at half the previous amplitude (0.5,
     * 0.25, ...) and doubles the period; the sum is then stretched to span 0..1.
     */
    private static float[] generateFbm(int basePeriod, int octaves, long seed) {
        float[] out = new float[SIZE * SIZE];
        float amplitude = 0.5f;
        int period = basePeriod;
        RandomSource random = RandomSource.m_216335_(seed);
        for (int o = 0; o < octaves; o++) {
            float[] lattice = new float[period * period];
            for (int i = 0; i < lattice.length; i++) {
                lattice[i] = random.m_188501_();
            }

            for (int y = 0; y < SIZE; y++) {
                // With period 8 and y 100, fy is 3.125, y0 is 3 and ty is smooth(0.125), about
                // 0.043. At y 255, y0 is 7 and y1 wraps to 0, so the pattern tiles.
                float fy = y * period / (float) SIZE;
                int y0 = (int) fy;
                float ty = smooth(fy - y0);
                int y1 = (y0 + 1) % period;
                for (int x = 0; x < SIZE; x++) {
                    float fx = x * period / (float) SIZE;
                    int x0 = (int) fx;
                    float tx = smooth(fx - x0);
                    int x1 = (x0 + 1) % period;
                    float a = Mth.m_14179_(tx, lattice[y0 * period + x0], lattice[y0 * period + x1]);
                    float b = Mth.m_14179_(tx, lattice[y1 * period + x0], lattice[y1 * period + x1]);
                    out[y * SIZE + x] += Mth.m_14179_(ty, a, b) * amplitude;
                }
            }
            amplitude *= 0.5f;
            period *= 2;
        }

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float v : out) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // The floor on range keeps a flat field from dividing by zero.
        float range = Math.max(max - min, 0.0001f);
        for (int i = 0; i < out.length; i++) {
            out[i] = (out[i] - min) / range;
        }
        return out;
    }

    /**
     * Each of the grid by grid cells holds one random point; for every pixel the 3x3 block of
     * cells around it is searched for the nearest (f1) and second-nearest (f2) distances.
     */
    private static float[] generateVoronoi(int grid, long seed) {
        RandomSource random = RandomSource.m_216335_(seed);
        float[] px = new float[grid * grid];
        float[] py = new float[grid * grid];
        for (int i = 0; i < px.length; i++) {
            px[i] = random.m_188501_();
            py[i] = random.m_188501_();
        }

        float[] out = new float[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            float fy = y * grid / (float) SIZE;
            int cy = (int) fy;
            for (int x = 0; x < SIZE; x++) {
                float fx = x * grid / (float) SIZE;
                int cx = (int) fx;
                float f1 = Float.MAX_VALUE;
                float f2 = Float.MAX_VALUE;
                for (int oy = -1; oy <= 1; oy++) {
                    for (int ox = -1; ox <= 1; ox++) {
                        // Wrapping picks the point from the opposite edge cell, while sx and sy
                        // keep the unwrapped offset, so distances across the border stay correct
                        // and the pattern tiles.
                        int gx = Math.floorMod(cx + ox, grid);
                        int gy = Math.floorMod(cy + oy, grid);
                        float sx = cx + ox + px[gy * grid + gx];
                        float sy = cy + oy + py[gy * grid + gx];
                        float d = Mth.m_14116_((sx - fx) * (sx - fx) + (sy - fy) * (sy - fy));
                        if (d < f1) {
                            f2 = f1;
                            f1 = d;
                        } else if (d < f2) {
                            f2 = d;
                        }
                    }
                }
                out[y * SIZE + x] = Mth.m_14036_((f2 - f1) * 1.5f, 0f, 1f);
            }
        }
        return out;
    }

    /**
     * Smoothstep weight: 0, 0.5 and 1 map to themselves, but the slope at both ends is zero.
     */
    private static float smooth(float t) {
        return t * t * (3f - 2f * t);
    }
}
