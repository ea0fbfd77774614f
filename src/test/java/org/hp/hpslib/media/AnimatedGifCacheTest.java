/*
 * Checks AnimatedGifCache, which decodes GIF bytes or resources into one texture per composited
 * frame and caches results by key. Test GIFs are written with ImageIO from solid 4-colour frames
 * whose position, delay and disposal are set through native metadata. Decoding needs a client from
 * MediaHost, and the tests read pixels back from the registered DynamicTextures. Errors and misses
 * are cached like successes, the cache evicts least recently used entries, and clearing closes
 * their textures.
 */
package org.hp.hpslib.media;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import org.hp.hpslib.media.AnimatedGifCache.DecodedGif;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.host.MediaHost;

class AnimatedGifCacheTest {
    // Palette: 0 transparent, 1 red, 2 green, 3 blue. Pixels read back in ABGR.
    static final IndexColorModel PALETTE = new IndexColorModel(8, 4,
            new byte[]{0, (byte) 255, 0, 0}, new byte[]{0, 0, (byte) 255, 0}, new byte[]{0, 0, 0, (byte) 255}, 0);
    /**
     * Each colour constant packs alpha, blue, green and red from high byte to low, so RED is its
     * alpha byte plus the low byte.
     */
    static final int RED = 0xFF0000FF, GREEN = 0xFF00FF00, BLUE = 0xFFFF0000;

    /**
     * color is a palette index, delayCs is in hundredths of a second, and disposal uses the
     * ImageIO disposalMethod names.
     */
    record Frame(int w, int h, int color, int left, int top, int delayCs, String disposal) {
    }

    Minecraft mc;

    @BeforeEach
    void setUp() {
        mc = MediaHost.client();
        // The cache is static, so each test starts from an empty one.
        AnimatedGifCache.clearAll();
    }

    static byte[] gif(Frame... frames) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (Frame f : frames) {
                BufferedImage image = new BufferedImage(f.w, f.h, BufferedImage.TYPE_BYTE_INDEXED, PALETTE);
                // Every pixel gets the same palette index, making each frame a solid block.
                for (int y = 0; y < f.h; y++) for (int x = 0; x < f.w; x++) image.getRaster().setSample(x, y, 0, f.color);
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
                // Without the writer's generic palette the frame keeps its own.
                root.removeChild(root.getElementsByTagName("LocalColorTable").item(0));
                IIOMetadataNode desc = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                desc.setAttribute("imageLeftPosition", "" + f.left);
                desc.setAttribute("imageTopPosition", "" + f.top);
                IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                gce.setAttribute("disposalMethod", f.disposal);
                gce.setAttribute("delayTime", "" + f.delayCs);
                // Index 0 is marked transparent in every frame, so only the frame's own area
                // covers earlier content.
                gce.setAttribute("transparentColorFlag", "TRUE");
                gce.setAttribute("transparentColorIndex", "0");
                meta.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, meta), null);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    static byte[] tiny() throws Exception {
        return gif(new Frame(1, 1, 1, 0, 0, 10, "none"));
    }

    int pixel(DecodedGif gif, int frame, int x, int y) {
        DynamicTexture texture = (DynamicTexture) mc.m_91097_().m_118506_(gif.frames().get(frame).textureId());
        return texture.m_117991_().m_84985_(x, y);
    }

    @Test
    void decodesCompositedFramesWithDelays() throws Exception {
        // Frame 2 clears its green patch after showing, and frame 3 restores what was there before
        // it, so frame 4 starts from frame 2's cleared state.
        byte[] data = gif(new Frame(8, 8, 1, 0, 0, 5, "none"),
                new Frame(4, 4, 2, 4, 4, 0, "restoreToBackgroundColor"),
                new Frame(2, 2, 3, 0, 0, 20, "restoreToPrevious"),
                new Frame(1, 1, 2, 7, 0, 1, "none"));
        DecodedGif gif = AnimatedGifCache.getOrDecode("test|anim", data);
        assertSame(gif, AnimatedGifCache.getOrDecode("test|anim", data));
        // Delays are scaled by 10 to ms, and delays of 0 and 1 cs both become 100 ms, so the total
        // is 50 + 100 + 200 + 100 = 450.
        assertEquals(List.of(50, 100, 200, 100), gif.frames().stream().map(AnimatedGifCache.GifFrame::delayMs).toList());
        assertEquals(450, gif.totalDurationMs());
        assertEquals(8, gif.width());

        assertEquals(List.of(RED, RED), List.of(pixel(gif, 0, 0, 0), pixel(gif, 0, 5, 5)));
        assertEquals(List.of(RED, GREEN), List.of(pixel(gif, 1, 0, 0), pixel(gif, 1, 5, 5)));
        // Frame 2's patch was cleared to transparent; frame 3 is undone before frame 4.
        assertEquals(List.of(BLUE, 0, RED), List.of(pixel(gif, 2, 0, 0), pixel(gif, 2, 5, 5) >>> 24, pixel(gif, 2, 3, 3)));
        assertEquals(List.of(RED, 0, GREEN), List.of(pixel(gif, 3, 0, 0), pixel(gif, 3, 5, 5) >>> 24, pixel(gif, 3, 7, 0)));

        long before = System.currentTimeMillis();
        ResourceLocation shown = gif.currentFrameTexture();
        long after = System.currentTimeMillis();
        // The current frame comes from the wall clock, which may tick between the calls, so either
        // bracketing time is accepted.
        assertTrue(shown.equals(frameAt(gif, before)) || shown.equals(frameAt(gif, after)));
    }

    /**
     * Finds the frame whose running sum of delays first passes the time modulo the total; for
     * example, t = 120 comes after 50 but before 150, which gives frame 1.
     */
    static ResourceLocation frameAt(DecodedGif gif, long now) {
        long t = now % gif.totalDurationMs();
        int acc = 0;
        for (AnimatedGifCache.GifFrame f : gif.frames()) {
            acc += f.delayMs();
            if (t < acc) return f.textureId();
        }
        throw new AssertionError();
    }

    @Test
    void scalesLargeGifsAndCapsFrames() throws Exception {
        DecodedGif wide = AnimatedGifCache.getOrDecode("wide", gif(new Frame(2048, 16, 1, 0, 0, 10, "none")));
        // The 2048 px width is halved to 1024, and the height shrinks by the same factor.
        assertEquals(List.of(1024, 8), List.of(wide.width(), wide.height()));
        assertTrue(((DynamicTexture) mc.m_91097_().m_118506_(wide.frames().get(0).textureId())).isBlur());

        Frame[] many = new Frame[125];
        java.util.Arrays.fill(many, new Frame(1, 1, 2, 0, 0, 2, "none"));
        DecodedGif capped = AnimatedGifCache.getOrDecode("many", gif(many));
        // 125 frames decode to 120.
        assertEquals(120, capped.frames().size());
    }

    @Test
    void signaturesAndErrors() {
        assertTrue(AnimatedGifCache.isGifBytes("GIF87a".getBytes(StandardCharsets.US_ASCII)));
        // A GIF signature needs exactly GIF87a or GIF89a as its first six bytes, so a wrong
        // version or a 5-byte input fails.
        assertFalse(AnimatedGifCache.isGifBytes("GIF88a...".getBytes(StandardCharsets.US_ASCII)));
        assertFalse(AnimatedGifCache.isGifBytes("GIF89".getBytes(StandardCharsets.US_ASCII)));

        DecodedGif bad = AnimatedGifCache.getOrDecode("bad", "GIF89a-not-really".getBytes(StandardCharsets.US_ASCII));
        assertFalse(bad.isReady());
        // The key alone selects the cache entry, so later bytes under a cached error key are never
        // decoded.
        assertSame(bad, AnimatedGifCache.getOrDecode("bad", new byte[0]), "errors are cached too");

        // Without a client, decoding fails with a message instead of throwing.
        Minecraft.setInstance(null);
        assertEquals("TextureManager unavailable", AnimatedGifCache.getOrDecode("nomc", new byte[0]).errorMessage());
        assertEquals("ResourceManager unavailable",
                AnimatedGifCache.getOrDecodeResource(new ResourceLocation("hpslib", "x.gif")).errorMessage());
    }

    @Test
    void decodesFromTheResourceManager(@TempDir Path pack) throws Exception {
        Path dir = Files.createDirectories(pack.resolve("assets/hpslib/gifs"));
        Files.write(dir.resolve("spin.gif"), tiny());
        // MediaHost.client(pack) serves resources from the temporary directory laid out as
        // assets/<namespace>/<path>.
        mc = MediaHost.client(pack);
        assertTrue(AnimatedGifCache.getOrDecodeResource(new ResourceLocation("hpslib", "gifs/spin.gif")).isReady());

        ResourceLocation missing = new ResourceLocation("hpslib", "gifs/missing.gif");
        DecodedGif error = AnimatedGifCache.getOrDecodeResource(missing);
        assertEquals("GIF resource not found: hpslib:gifs/missing.gif", error.errorMessage());
        Files.write(dir.resolve("missing.gif"), tiny());
        // Creating the file later does not help, because the cached miss is returned.
        assertSame(error, AnimatedGifCache.getOrDecodeResource(missing), "a miss is cached");
    }

    @Test
    void lruEvictionAndClearingReleaseTextures() throws Exception {
        byte[] data = tiny();
        ResourceLocation[] ids = new ResourceLocation[32];
        // Thirty-two entries fill the cache; touching k0 makes k1 the oldest, so adding k32 evicts
        // k1.
        for (int i = 0; i < 32; i++) ids[i] = AnimatedGifCache.getOrDecode("k" + i, data).frames().get(0).textureId();
        DynamicTexture k1Texture = (DynamicTexture) mc.m_91097_().m_118506_(ids[1]);
        AnimatedGifCache.getOrDecode("k0", data);
        AnimatedGifCache.getOrDecode("k32", data);
        assertNull(mc.m_91097_().m_118506_(ids[1]), "least recently used goes first");
        assertNull(k1Texture.m_117991_(), "and its texture is closed");
        assertNotNull(mc.m_91097_().m_118506_(ids[0]));

        // An empty prefix clears nothing, leaving k0 and k2 through k32 registered.
        AnimatedGifCache.clearPrefix("");
        assertEquals(32, mc.m_91097_().registered().size());
        AnimatedGifCache.clearPrefix("k1");
        assertEquals(22, mc.m_91097_().registered().size(), "k10..k19");
        AnimatedGifCache.clearAll();
        assertTrue(mc.m_91097_().registered().isEmpty());
    }
}
