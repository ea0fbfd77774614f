/*
 * Decodes GIF data into one GPU texture per frame and keeps the results in a least-recently-used
 * cache shared by all callers. getOrDecode and getOrDecodeResource check the cache first; on a
 * miss they run decodeInternal, which composites each frame onto a full canvas, uploads a snapshot
 * through uploadFrame and records the frame's delay. putWithEviction stores the result and
 * releases the textures of evicted entries. Error results are cached like successes. Every method
 * that touches the cache is synchronized on the class.
 */
package org.hp.hpslib.media;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.hp.hpslib.Hpslib;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * 动图解码 + GPU 纹理帧池：
 *  - 解码一次，缓存为多帧 {@link DynamicTexture}
 *  - 渲染时根据 wall-clock + cumulative-delay 选帧切换
 *
 * 限制：
 *  - 帧数上限 120（超出截断）
 *  - 单帧像素上限 1024x1024（超出缩放）
 *  - LRU 32 项
 */
public final class AnimatedGifCache {

    /**
     * Entries beyond this count are evicted, least recently used first, and their frame textures
     * are released.
     */
    private static final int MAX_CACHED_GIFS = 32;
    /** 帧数上限 */
    private static final int MAX_FRAMES = 120;
    /** 单帧最大维度，超出按比例缩放 */
    private static final int MAX_DIMENSION = 1024;
    /** 默认帧延迟（毫秒），当 GIF 元数据缺失或延迟过小时使用 */
    private static final int DEFAULT_DELAY_MS = 100;

    /**
     * Marks keys built from resource locations, keeping them apart from caller keys that do not
     * start with this text.
     */
    private static final String RESOURCE_KEY_PREFIX = "hpslib_res_gif|";

    /**
     * Access-ordered (third argument true): get moves an entry to the end, so iteration starts at
     * the least recently used entry, which putWithEviction relies on. The map is not synchronized
     * itself, so every access goes through synchronized methods.
     */
    private static final Map<String, DecodedGif> CACHE = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Gives each uploaded frame a distinct id for its texture name and location, across all GIFs.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger(0);

    /** 单帧信息 */
    public record GifFrame(ResourceLocation textureId, int delayMs) {}

    /**
     * width and height are the scaled output size, and totalDurationMs is the sum of the frame
     * delays.
     */
    public record DecodedGif(List<GifFrame> frames, int width, int height, int totalDurationMs,
                             @Nullable String errorMessage) {
        public boolean isReady() {
            return !frames.isEmpty() && width > 0 && height > 0 && errorMessage == null;
        }

        public double aspectRatio() {
            return width > 0 && height > 0 ? (double) width / height : 1.0;
        }

        /**
         * Picks the frame whose cumulative-delay window contains the wall-clock time modulo the
         * total. Example: delays 100, 200 and 100 give a total of 400; for a remainder of 250 the
         * running sums 100 and then 300 select the second frame. Requires at least one frame: on
         * an error result get(0) throws, so check isReady first.
         */
        public ResourceLocation currentFrameTexture() {
            if (frames.size() == 1 || totalDurationMs <= 0) {
                return frames.get(0).textureId();
            }
            long nowMs = System.currentTimeMillis();
            long t = nowMs % totalDurationMs;
            int acc = 0;
            for (GifFrame f : frames) {
                acc += f.delayMs();
                if (t < acc) return f.textureId();
            }
            return frames.get(0).textureId();
        }

        /**
         * A null message is replaced, so errorMessage stays non-null and isReady stays false.
         */
        public static DecodedGif error(String msg) {
            return new DecodedGif(List.of(), 0, 0, 0, msg == null ? "GIF decode error" : msg);
        }
    }

    private AnimatedGifCache() {}

    /**
     * Checks the six-byte GIF signature, either GIF87a or GIF89a; null or shorter input is
     * rejected.
     */
    public static boolean isGifBytes(@Nullable byte[] data) {
        return data != null && data.length >= 6
                && data[0] == (byte) 'G' && data[1] == (byte) 'I' && data[2] == (byte) 'F'
                && data[3] == (byte) '8' && (data[4] == (byte) '7' || data[4] == (byte) '9')
                && data[5] == (byte) 'a';
    }

    /**
     * Every result, errors from decodeInternal included, is cached under the key. The key is not
     * decoded again until it is evicted or cleared, and different bytes passed under a cached key
     * get the old result.
     */
    public static synchronized DecodedGif getOrDecode(String cacheKey, byte[] gifBytes) {
        DecodedGif hit = CACHE.get(cacheKey);
        if (hit != null) return hit;
        DecodedGif gif = decodeInternal(gifBytes);
        putWithEviction(cacheKey, gif);
        return gif;
    }

    /**
     * A missing resource manager returns an error without caching it, so a later call tries again.
     * A missing resource or a read failure is cached as an error.
     */
    public static synchronized DecodedGif getOrDecodeResource(ResourceLocation location) {
        String cacheKey = RESOURCE_KEY_PREFIX + location;
        DecodedGif hit = CACHE.get(cacheKey);
        if (hit != null) return hit;

        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91098_() == null) {
            return DecodedGif.error("ResourceManager unavailable");
        }
        Optional<Resource> resOpt = mc.m_91098_().m_213713_(location);
        if (resOpt.isEmpty()) {
            DecodedGif err = DecodedGif.error("GIF resource not found: " + location);
            putWithEviction(cacheKey, err);
            return err;
        }
        try (InputStream is = resOpt.get().m_215507_()) {
            byte[] data = is.readAllBytes();
            DecodedGif gif = decodeInternal(data);
            putWithEviction(cacheKey, gif);
            return gif;
        } catch (Throwable t) {
            Hpslib.LOGGER.warn("Failed to read GIF resource {}: {}", location, t.getMessage());
            DecodedGif err = DecodedGif.error(t.getMessage());
            putWithEviction(cacheKey, err);
            return err;
        }
    }

    /**
     * A null or empty prefix removes nothing rather than everything; each matching entry's
     * textures are released before it is removed.
     */
    public static synchronized void clearPrefix(String cacheKeyPrefix) {
        if (cacheKeyPrefix == null || cacheKeyPrefix.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        Iterator<Map.Entry<String, DecodedGif>> it = CACHE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DecodedGif> e = it.next();
            if (e.getKey().startsWith(cacheKeyPrefix)) {
                releaseGif(mc, e.getValue());
                it.remove();
            }
        }
    }

    /**
     * If the texture manager is unavailable, the entries are dropped without releasing their
     * textures.
     */
    public static synchronized void clearAll() {
        Minecraft mc = Minecraft.m_91087_();
        for (DecodedGif g : CACHE.values()) {
            releaseGif(mc, g);
        }
        CACHE.clear();
    }

    /**
     * Needs the texture manager, since every frame is uploaded during decoding. At most 120 frames
     * are read, and getNumImages(true) scans the whole stream to count them.
     */
    private static DecodedGif decodeInternal(byte[] gifBytes) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91097_() == null) {
            return DecodedGif.error("TextureManager unavailable");
        }
        ImageReader reader = null;
        List<GifFrame> frames = null;
        try (ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(gifBytes))) {
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            if (!readers.hasNext()) {
                return DecodedGif.error("No GIF ImageReader available");
            }
            reader = readers.next();
            reader.setInput(stream, false);

            int numImages = Math.min(MAX_FRAMES, reader.getNumImages(true));
            if (numImages <= 0) return DecodedGif.error("GIF contains no frames");

            // 全局画布尺寸从 stream metadata 里读
            int canvasW = reader.getWidth(0);
            int canvasH = reader.getHeight(0);
            // Each dimension keeps the larger of the first frame's size and the logical screen
            // size from the stream metadata; a missing attribute falls back to the frame size.
            IIOMetadata streamMeta = reader.getStreamMetadata();
            if (streamMeta != null) {
                Node root = streamMeta.getAsTree(streamMeta.getNativeMetadataFormatName());
                Node lsd = findChild(root, "LogicalScreenDescriptor");
                if (lsd != null) {
                    canvasW = Math.max(canvasW, parseIntAttr(lsd, "logicalScreenWidth", canvasW));
                    canvasH = Math.max(canvasH, parseIntAttr(lsd, "logicalScreenHeight", canvasH));
                }
            }
            // Zero or negative sizes end decoding before any texture is uploaded.
            if (canvasW <= 0 || canvasH <= 0) {
                return DecodedGif.error("Invalid GIF dimensions");
            }

            // 计算目标尺寸（统一缩放）
            float scale = 1.0f;
            // Both sides share one factor, which keeps the aspect ratio. Example: a 2048x512
            // canvas gives scale 0.5 and a 1024x256 output, while a longer side of 1024 or less
            // keeps scale 1.
            int maxDim = Math.max(canvasW, canvasH);
            if (maxDim > MAX_DIMENSION) {
                scale = (float) MAX_DIMENSION / (float) maxDim;
            }
            int targetW = Math.max(1, Math.round(canvasW * scale));
            int targetH = Math.max(1, Math.round(canvasH * scale));

            // 全帧合成画布（GIF 帧是增量补丁）
            BufferedImage composited = new BufferedImage(canvasW, canvasH, BufferedImage.TYPE_INT_ARGB);
            // One Graphics2D draws every frame onto the shared canvas; its composite is set again
            // at each step because disposal switches it to Clear or Src.
            Graphics2D g2d = composited.createGraphics();
            g2d.setBackground(new Color(0, 0, 0, 0));

            frames = new ArrayList<>(numImages);
            int totalDuration = 0;

            // When metadata or attributes are absent, a frame is placed at 0,0 with a 100 ms delay
            // and no disposal.
            for (int i = 0; i < numImages; i++) {
                BufferedImage frame = reader.read(i);
                IIOMetadata metadata = reader.getImageMetadata(i);
                int left = 0, top = 0;
                int delayMs = DEFAULT_DELAY_MS;
                String disposal = "none";
                if (metadata != null) {
                    Node root = metadata.getAsTree(metadata.getNativeMetadataFormatName());
                    Node imgDesc = findChild(root, "ImageDescriptor");
                    if (imgDesc != null) {
                        left = parseIntAttr(imgDesc, "imageLeftPosition", 0);
                        top = parseIntAttr(imgDesc, "imageTopPosition", 0);
                    }
                    Node gce = findChild(root, "GraphicControlExtension");
                    if (gce != null) {
                        int rawDelay = parseIntAttr(gce, "delayTime", 10);
                        // GIF delays are in hundredths of a second: a raw 5 becomes 50 ms, while 0
                        // or 1 becomes 100 ms; a missing attribute defaults to 10, which is also
                        // 100 ms.
                        delayMs = rawDelay <= 1 ? DEFAULT_DELAY_MS : rawDelay * 10;
                        disposal = parseStrAttr(gce, "disposalMethod", "none");
                    }
                }
                // restoreToPrevious：先备份当前画布
                BufferedImage backup = null;
                // The backup must be taken before this frame is drawn, because restoreToPrevious
                // returns the canvas to its state before the frame.
                if ("restoreToPrevious".equals(disposal)) {
                    backup = copyImage(composited);
                }

                // 把当前帧叠到画布
                g2d.setComposite(AlphaComposite.SrcOver);
                // SrcOver keeps earlier pixels under this frame's transparent pixels, so partial
                // frames build up the full image; the snapshot that follows is a separate copy, so
                // later changes to the canvas leave uploaded frames alone.
                g2d.drawImage(frame, left, top, null);

                // 生成本帧的快照
                BufferedImage snapshot = scale < 0.999f
                        ? scaleImage(composited, targetW, targetH)
                        : copyImage(composited);

                // 上传到 GPU
                ResourceLocation texId = uploadFrame(mc, snapshot);
                frames.add(new GifFrame(texId, delayMs));
                totalDuration += delayMs;

                // 处理 disposal 给下一帧用
                if ("restoreToBackgroundColor".equals(disposal)) {
                    // Disposal runs after the snapshot and only shapes the next frame; this clears
                    // the frame's rectangle to transparent.
                    g2d.setComposite(AlphaComposite.Clear);
                    g2d.fillRect(left, top, frame.getWidth(), frame.getHeight());
                } else if ("restoreToPrevious".equals(disposal) && backup != null) {
                    // Src replaces every canvas pixel with the backup's, transparent ones
                    // included, which SrcOver would leave in place.
                    g2d.setComposite(AlphaComposite.Src);
                    g2d.drawImage(backup, 0, 0, null);
                }
            }
            g2d.dispose();
            // The returned size is the scaled target, not the canvas size.
            return new DecodedGif(frames, targetW, targetH, totalDuration, null);
        } catch (Throwable t) {
            Hpslib.LOGGER.warn("Failed to decode GIF: {}", t.getMessage());
            // Frames uploaded before the failure are released, as the result keeps none of them.
            if (frames != null) releaseGif(mc, new DecodedGif(frames, 0, 0, 0, null));
            return DecodedGif.error(t.getMessage());
        } finally {
            // The reader is disposed on success, early return and failure alike; the stream is
            // closed by try-with-resources.
            if (reader != null) reader.dispose();
        }
    }

    /**
     * The blur flag is set when the longer side is at least 64 px, true for 48x80 and false for
     * 32x32. The texture is registered with the texture manager under a location built from the
     * counter id, which releaseGif later uses to remove it.
     */
    private static ResourceLocation uploadFrame(Minecraft mc, BufferedImage image) {
        int id = COUNTER.incrementAndGet();
        boolean blur = Math.max(image.getWidth(), image.getHeight()) >= 64;
        NativeImage nativeImage = DynamicTextureUtil.toNativeImage(image);
        DynamicTexture dynTex = DynamicTextureUtil.createDynamicTexture("hpslib_gif_" + id, nativeImage, blur);
        ResourceLocation rl = new ResourceLocation("hpslib", "gif/frame_" + id + ".png");
        mc.m_91097_().m_118495_(rl, dynTex);
        return rl;
    }

    private static BufferedImage copyImage(BufferedImage src) {
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return copy;
    }

    private static BufferedImage scaleImage(BufferedImage src, int targetW, int targetH) {
        BufferedImage scaled = new BufferedImage(targetW, targetH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, targetW, targetH, null);
        g.dispose();
        return scaled;
    }

    /**
     * The new entry sits last in iteration order, so eviction works from the least recently used
     * end and reaches it only after all older entries. Each removed GIF's textures are released.
     * Example: putting a 33rd entry evicts exactly one.
     */
    private static void putWithEviction(String key, DecodedGif gif) {
        CACHE.put(key, gif);
        if (CACHE.size() <= MAX_CACHED_GIFS) return;
        Minecraft mc = Minecraft.m_91087_();
        Iterator<Map.Entry<String, DecodedGif>> it = CACHE.entrySet().iterator();
        while (CACHE.size() > MAX_CACHED_GIFS && it.hasNext()) {
            Map.Entry<String, DecodedGif> oldest = it.next();
            releaseGif(mc, oldest.getValue());
            it.remove();
        }
    }

    /**
     * Does nothing without a texture manager; an error result has no frames, so nothing is
     * released.
     */
    private static void releaseGif(Minecraft mc, DecodedGif gif) {
        if (mc == null || mc.m_91097_() == null) return;
        for (GifFrame f : gif.frames()) {
            mc.m_91097_().m_118513_(f.textureId());
        }
    }

    /**
     * Searches only the node's direct children and returns the first with exactly that name.
     */
    @Nullable
    private static Node findChild(Node parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (name.equals(child.getNodeName())) return child;
        }
        return null;
    }

    /**
     * A missing attribute map, a missing attribute or a non-numeric value each give the default.
     */
    private static int parseIntAttr(Node node, String attr, int defaultValue) {
        NamedNodeMap attrs = node.getAttributes();
        if (attrs == null) return defaultValue;
        Node n = attrs.getNamedItem(attr);
        if (n == null) return defaultValue;
        try { return Integer.parseInt(n.getNodeValue()); } catch (NumberFormatException e) { return defaultValue; }
    }

    /**
     * Returns the default when the attribute or its value is absent.
     */
    private static String parseStrAttr(Node node, String attr, String defaultValue) {
        NamedNodeMap attrs = node.getAttributes();
        if (attrs == null) return defaultValue;
        Node n = attrs.getNamedItem(attr);
        return n == null || n.getNodeValue() == null ? defaultValue : n.getNodeValue();
    }
}
