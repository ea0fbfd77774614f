/*
 * Draws themed UI panels, slot frames and nine-slice textures, and resolves theme texture strings
 * to resource-pack textures or to image files loaded from disk. drawPanel chooses flat colors or a
 * texture by the theme's background mode. drawConfiguredTexture, which JeiScrollbarAssets also
 * calls, tries a local file, then a namespaced pack resource, then a built-in fallback, and
 * returns false so callers can fall back to drawColoredPanel. All calls share two static
 * concurrent caches: one holds pack resource existence and is reset whenever Minecraft's resource
 * manager instance changes. The other holds registered local textures, keyed by absolute path and
 * checked against the file's modification time.
 */
package org.hp.hpslib.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.hp.hpslib.media.LocalImageAssets;
import org.jetbrains.annotations.Nullable;

/**
 * 面板渲染：颜色模式、纹理模式与九宫裁切。
 */
public final class PanelRenderer {
    public static final int STANDARD_SLOT_SIZE = 18;
    public static final int PANEL_TEXTURE_SIZE = 16;
    /**
     * Border width in pixels used for nine-slicing the 16x16 panel texture.
     */
    public static final int PANEL_NINE_SLICE_BORDER = 2;

    private static final ResourceLocation BUILTIN_PANEL_TEXTURE =
            new ResourceLocation("hpslib", "textures/gui/panel_background.png");
    private static final ResourceLocation BUILTIN_SLOT_TEXTURE =
            new ResourceLocation("hpslib", "textures/gui/slot_frame.png");

    /**
     * The resource manager that the existence cache was filled from; volatile so a change made on
     * one thread is seen by others.
     */
    private static volatile ResourceManager lastResourceManager;
    /**
     * Holds misses as well as hits, so a missing resource is not looked up again on every frame
     * until the manager changes.
     */
    private static final Map<ResourceLocation, Boolean> RESOURCE_EXISTS_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, LocalTextureEntry> LOCAL_TEXTURE_CACHE = new ConcurrentHashMap<>();

    private PanelRenderer() {
    }

    public static void drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        drawPanel(guiGraphics, x, y, width, height, HpslibUiTheme.current());
    }

    /**
     * A null theme falls back to the current one; zero or negative sizes draw nothing.
     */
    public static void drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height, @Nullable HpslibUiTheme.PanelTheme theme) {
        if (width <= 0 || height <= 0) {
            return;
        }
        HpslibUiTheme.PanelTheme resolved = theme != null ? theme : HpslibUiTheme.current();
        switch (resolved.panelBackgroundMode()) {
            case COLOR ->
                    drawColoredPanel(guiGraphics, x, y, width, height, resolved.panelBackgroundColor(),
                            resolved.panelBorderTopLeftColor(), resolved.panelBorderBottomRightColor());
            case TEXTURE -> drawTexturedPanel(guiGraphics, x, y, width, height, resolved);
        }
    }

    public static void drawSlotFrame(GuiGraphics guiGraphics, int x, int y) {
        drawSlotFrame(guiGraphics, x, y, HpslibUiTheme.current());
    }

    /**
     * Uses the built-in 18x18 slot texture, drawn whole at 1:1, when the pack provides it;
     * otherwise draws a translucent dark fill with a dark top-left edge and a light bottom-right
     * edge.
     */
    public static void drawSlotFrame(GuiGraphics guiGraphics, int x, int y, @Nullable HpslibUiTheme.PanelTheme theme) {
        if (hasPackResource(BUILTIN_SLOT_TEXTURE)) {
            RenderSystem.enableBlend();
            guiGraphics.m_280411_(BUILTIN_SLOT_TEXTURE, x, y, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE,
                    0.0F, 0.0F, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE);
            return;
        }
        drawColoredPanel(guiGraphics, x, y, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE,
                0x2C000000, 0x70000000, 0x60FFFFFF);
    }

    /**
     * Stretches the texture over the rectangle while keeping the corners fixed: four b-by-b
     * corners are copied 1:1, the four edges stretch along one axis, and the center stretches
     * along both. A null texture or any non-positive size draws nothing.
     */
    public static void drawNineSlice(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y,
                                     int width, int height, int texWidth, int texHeight, int border) {
        if (texture == null || width <= 0 || height <= 0 || texWidth <= 0 || texHeight <= 0) {
            return;
        }
        // b is the border limited to half of the smaller side of both the destination and the
        // texture, and to at least zero, so opposite corners never overlap. Example: width 14,
        // height 40, a 12x14 texture and border 2 give min(2, 7, 6) = 2, while a target 3 pixels
        // high gives 1.
        int b = Math.max(0, Math.min(border, Math.min(Math.min(width, height) / 2, Math.min(texWidth, texHeight) / 2)));
        RenderSystem.enableBlend();
        // With no border, the whole texture is stretched over the rectangle in one draw.
        if (b == 0) {
            guiGraphics.m_280411_(texture, x, y, width, height, 0.0F, 0.0F, texWidth, texHeight, texWidth, texHeight);
            return;
        }
        int centerW = width - b * 2;
        int centerH = height - b * 2;
        int srcCenterW = texWidth - b * 2;
        int srcCenterH = texHeight - b * 2;

        guiGraphics.m_280411_(texture, x, y, b, b, 0.0F, 0.0F, b, b, texWidth, texHeight);
        guiGraphics.m_280411_(texture, x + width - b, y, b, b, texWidth - b, 0.0F, b, b, texWidth, texHeight);
        guiGraphics.m_280411_(texture, x, y + height - b, b, b, 0.0F, texHeight - b, b, b, texWidth, texHeight);
        guiGraphics.m_280411_(texture, x + width - b, y + height - b, b, b, texWidth - b, texHeight - b, b, b, texWidth, texHeight);

        // Edges and center are skipped when the destination or the source has no middle left, for
        // example when the width is exactly 2 * b.
        if (centerW > 0 && srcCenterW > 0) {
            guiGraphics.m_280411_(texture, x + b, y, centerW, b, b, 0.0F, srcCenterW, b, texWidth, texHeight);
            guiGraphics.m_280411_(texture, x + b, y + height - b, centerW, b, b, texHeight - b, srcCenterW, b, texWidth, texHeight);
        }
        if (centerH > 0 && srcCenterH > 0) {
            guiGraphics.m_280411_(texture, x, y + b, b, centerH, 0.0F, b, b, srcCenterH, texWidth, texHeight);
            guiGraphics.m_280411_(texture, x + width - b, y + b, b, centerH, texWidth - b, b, b, srcCenterH, texWidth, texHeight);
        }
        if (centerW > 0 && centerH > 0 && srcCenterW > 0 && srcCenterH > 0) {
            guiGraphics.m_280411_(texture, x + b, y + b, centerW, centerH, b, b, srcCenterW, srcCenterH, texWidth, texHeight);
        }
    }

    /**
     * Returns true when something was drawn. A spec without ':' is a path relative to a local
     * texture directory. A spec with ':' is parsed as a namespaced resource and used only if the
     * pack has it. If either of these fails, or the spec is null or blank, the built-in fallback
     * is tried.
     */
    static boolean drawConfiguredTexture(GuiGraphics guiGraphics, @Nullable String rawTexture, @Nullable Path localTextureDir,
                                         int x, int y, int width, int height,
                                         int texWidth, int texHeight, int border,
                                         ResourceLocation fallbackBuiltin) {
        String spec = rawTexture == null ? "" : rawTexture.trim();
        // 不含命名空间的路径视为本地纹理文件
        if (!spec.isEmpty() && spec.indexOf(':') < 0) {
            ResourceLocation localId = resolveLocalTexture(spec, localTextureDir);
            if (localId != null) {
                RenderSystem.enableBlend();
                // Local images are stretched whole over the rectangle with no nine-slice: the
                // region and texture size are both 1, so the coordinates from 0 to 1 span the full
                // image.
                guiGraphics.m_280411_(localId, x, y, width, height, 0.0F, 0.0F, 1, 1, 1, 1);
                return true;
            }
        } else if (!spec.isEmpty()) {
            ResourceLocation parsed = ResourceLocation.m_135820_(spec);
            if (parsed != null && hasPackResource(parsed)) {
                drawNineSlice(guiGraphics, parsed, x, y, width, height, texWidth, texHeight, border);
                return true;
            }
        }
        if (fallbackBuiltin != null && hasPackResource(fallbackBuiltin)) {
            drawNineSlice(guiGraphics, fallbackBuiltin, x, y, width, height, texWidth, texHeight, border);
            return true;
        }
        return false;
    }

    /**
     * Draws a flat panel as a fill plus one-pixel edges, with top and left in one color and right
     * and bottom in another; each part is skipped when its alpha byte is zero. The right and
     * bottom edges are drawn last, so they cover the corners they share with the top and left
     * edges.
     */
    static void drawColoredPanel(GuiGraphics guiGraphics, int x, int y, int width, int height,
                                 int fillColor, int topLeftBorder, int bottomRightBorder) {
        if ((fillColor >>> 24) != 0) {
            guiGraphics.m_280509_(x, y, x + width, y + height, fillColor);
        }
        if ((topLeftBorder >>> 24) != 0) {
            guiGraphics.m_280509_(x, y, x + width, y + 1, topLeftBorder);
            guiGraphics.m_280509_(x, y, x + 1, y + height, topLeftBorder);
        }
        if ((bottomRightBorder >>> 24) != 0) {
            guiGraphics.m_280509_(x + width - 1, y, x + width, y + height, bottomRightBorder);
            guiGraphics.m_280509_(x, y + height - 1, x + width, y + height, bottomRightBorder);
        }
    }

    /**
     * Falls back to the theme's flat colors when neither a configured nor a built-in panel texture
     * exists.
     */
    private static void drawTexturedPanel(GuiGraphics guiGraphics, int x, int y, int width, int height, HpslibUiTheme.PanelTheme theme) {
        if (drawConfiguredTexture(guiGraphics, theme.panelBackgroundTexture(), theme.localTextureDirectory(),
                x, y, width, height, PANEL_TEXTURE_SIZE, PANEL_TEXTURE_SIZE, PANEL_NINE_SLICE_BORDER, BUILTIN_PANEL_TEXTURE)) {
            return;
        }
        drawColoredPanel(guiGraphics, x, y, width, height, theme.panelBackgroundColor(),
                theme.panelBorderTopLeftColor(), theme.panelBorderBottomRightColor());
    }

    /**
     * Returns false when the client or its resource manager is not available yet. Existence is
     * cached per location as whether the manager's lookup returned a present Optional.
     */
    private static boolean hasPackResource(ResourceLocation location) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            return false;
        }
        ResourceManager manager = minecraft.m_91098_();
        if (manager == null) {
            return false;
        }
        // 资源管理器更换（资源重载）后清空缓存
        if (manager != lastResourceManager) {
            RESOURCE_EXISTS_CACHE.clear();
            lastResourceManager = manager;
        }
        return RESOURCE_EXISTS_CACHE.computeIfAbsent(location, key -> manager.m_213713_(key).isPresent());
    }

    @Nullable
    private static ResourceLocation resolveLocalTexture(String relativePath, @Nullable Path preferredDir) {
        Path file = findLocalTextureFile(relativePath, preferredDir);
        if (file == null) {
            return null;
        }
        String cacheKey = file.toAbsolutePath().normalize().toString();
        long modified = 0L;
        try {
            modified = Files.getLastModifiedTime(file).toMillis();
        } catch (Exception ignored) {
        }
        LocalTextureEntry cached = LOCAL_TEXTURE_CACHE.get(cacheKey);
        if (cached != null && cached.lastModified == modified) {
            return cached.valid ? cached.textureId : null;
        }
        // Builds a valid resource path: backslashes become slashes, letters are lowercased,
        // anything outside a-z, 0-9, '/', '.', '_' and '-' becomes '_', and leading slashes are
        // removed. Example: 'Panels\My Bg.PNG' becomes 'panels/my_bg.png'.
        String sanitized = relativePath.replace('\\', '/').toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
        while (sanitized.startsWith("/")) {
            sanitized = sanitized.substring(1);
        }
        if (sanitized.isEmpty()) {
            return null;
        }
        // The hex hash of the absolute path keeps the same relative name in different directories
        // apart. A changed file keeps its id and is registered again under it.
        ResourceLocation textureId = new ResourceLocation("hpslib",
                "local_ui/" + Integer.toHexString(cacheKey.hashCode()) + "_" + sanitized);
        boolean ok = LocalImageAssets.registerFromFile(textureId, file);
        LOCAL_TEXTURE_CACHE.put(cacheKey, new LocalTextureEntry(textureId, modified, ok));
        return ok ? textureId : null;
    }

    @Nullable
    private static Path findLocalTextureFile(String relativePath, @Nullable Path preferredDir) {
        // The theme's own directory wins; the global local textures directory is used only when
        // the file is not found there.
        if (preferredDir != null) {
            Path candidate = resolveSafely(preferredDir, relativePath);
            if (candidate != null) {
                return candidate;
            }
        }
        return resolveSafely(HpslibUiTheme.getLocalTexturesDir(), relativePath);
    }

    @Nullable
    private static Path resolveSafely(Path root, String relativePath) {
        try {
            Path normalizedRoot = root.toAbsolutePath().normalize();
            Path candidate = normalizedRoot.resolve(relativePath).normalize();
            // 拒绝跳出根目录的路径
            if (!candidate.startsWith(normalizedRoot) || !Files.isRegularFile(candidate)) {
                return null;
            }
            return candidate;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cache value holding the assigned id, the modification time it was built from, and whether
     * registration succeeded.
     */
    private record LocalTextureEntry(ResourceLocation textureId, long lastModified, boolean valid) {
    }
}
