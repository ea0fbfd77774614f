/*
 * Draws scrollbar tracks and thumbs for the hpslib UI, and computes the thumb's height and
 * position from the track, viewport and content sizes. Both draw methods resolve a theme, where
 * null means HpslibUiTheme.current(), and choose by its scrollbar mode. COLOR draws flat panels.
 * AUTO first tries JEI's nine-slice scrollbar textures. Any other mode, or a failed JEI lookup,
 * moves on to the theme's configured texture through PanelRenderer and then to flat colors. The
 * two size helpers share a one-pixel inset at each end of the track, so computeThumbY expects a
 * thumb height measured the same way, such as the one computeThumbHeight returns.
 */
package org.hp.hpslib.render;

import mezz.jei.common.Internal;
import mezz.jei.common.gui.elements.DrawableNineSliceTexture;
import mezz.jei.common.gui.textures.Textures;
import mezz.jei.common.util.ImmutableRect2i;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/** 滚动条绘制与滑块尺寸、位置计算。 */
public final class JeiScrollbarAssets {
    public static final int SCROLLBAR_WIDTH = 14;
    public static final int SCROLLBAR_EXTRA_WIDTH = 16;
    /**
     * Lower bound for the thumb height; when the inner track is shorter than this, the inner track
     * height is the bound instead.
     */
    public static final int MIN_MARKER_HEIGHT = 14;

    private static final ResourceLocation BUILTIN_TRACK_TEXTURE =
            new ResourceLocation("hpslib", "textures/gui/scrollbar_track.png");
    private static final ResourceLocation BUILTIN_THUMB_TEXTURE =
            new ResourceLocation("hpslib", "textures/gui/scrollbar_thumb.png");

    private JeiScrollbarAssets() {
    }

    public static void drawScrollbarTrack(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        drawScrollbarTrack(guiGraphics, x, y, width, height, HpslibUiTheme.current());
    }

    /**
     * Zero or negative sizes draw nothing. The order of fallbacks matters: a COLOR theme never
     * touches JEI or textures, AUTO returns as soon as JEI draws, and the colored track is the
     * last resort when neither the configured texture nor the built-in texture exists.
     */
    public static void drawScrollbarTrack(GuiGraphics guiGraphics, int x, int y, int width, int height, @Nullable HpslibUiTheme.PanelTheme theme) {
        if (width <= 0 || height <= 0) {
            return;
        }
        HpslibUiTheme.PanelTheme resolved = theme != null ? theme : HpslibUiTheme.current();
        if (resolved.scrollbarMode() == HpslibUiTheme.ScrollbarMode.COLOR) {
            drawColoredTrack(guiGraphics, x, y, width, height, resolved.scrollbarTrackColor());
            return;
        }
        if (resolved.scrollbarMode() == HpslibUiTheme.ScrollbarMode.AUTO) {
            // JEI classes may be absent or its internals not set up. LinkageError covers a missing
            // class and RuntimeException covers a failed lookup, and either one drops through to
            // the texture path instead of breaking the render.
            try {
                Textures textures = Internal.getTextures();
                DrawableNineSliceTexture background = textures.getScrollbarBackground();
                background.draw(guiGraphics, new ImmutableRect2i(x, y, width, height));
                return;
            } catch (LinkageError | RuntimeException ignored) {
                // JEI 不可用时回退到配置纹理或颜色
            }
        }
        // The track texture is taken as 14x14 with a 2-pixel nine-slice border;
        // BUILTIN_TRACK_TEXTURE is used only when the theme's texture cannot be found.
        if (PanelRenderer.drawConfiguredTexture(guiGraphics, resolved.scrollbarTrackTexture(), resolved.localTextureDirectory(),
                x, y, width, height, SCROLLBAR_WIDTH, SCROLLBAR_WIDTH, 2, BUILTIN_TRACK_TEXTURE)) {
            return;
        }
        drawColoredTrack(guiGraphics, x, y, width, height, resolved.scrollbarTrackColor());
    }

    public static void drawScrollbarThumb(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        drawScrollbarThumb(guiGraphics, x, y, width, height, HpslibUiTheme.current());
    }

    public static void drawScrollbarThumb(GuiGraphics guiGraphics, int x, int y, int width, int height, @Nullable HpslibUiTheme.PanelTheme theme) {
        if (width <= 0 || height <= 0) {
            return;
        }
        HpslibUiTheme.PanelTheme resolved = theme != null ? theme : HpslibUiTheme.current();
        if (resolved.scrollbarMode() == HpslibUiTheme.ScrollbarMode.COLOR) {
            drawColoredThumb(guiGraphics, x, y, width, height, resolved.scrollbarThumbColor(), resolved.scrollbarThumbBorderColor());
            return;
        }
        if (resolved.scrollbarMode() == HpslibUiTheme.ScrollbarMode.AUTO) {
            try {
                Textures textures = Internal.getTextures();
                DrawableNineSliceTexture marker = textures.getScrollbarMarker();
                marker.draw(guiGraphics, new ImmutableRect2i(x, y, width, height));
                return;
            } catch (LinkageError | RuntimeException ignored) {
                // JEI 不可用时回退到配置纹理或颜色
            }
        }
        // The thumb texture is taken as 12 pixels wide (SCROLLBAR_WIDTH - 2) and 14 high, with the
        // same 2-pixel border.
        if (PanelRenderer.drawConfiguredTexture(guiGraphics, resolved.scrollbarThumbTexture(), resolved.localTextureDirectory(),
                x, y, width, height, SCROLLBAR_WIDTH - 2, SCROLLBAR_WIDTH, 2, BUILTIN_THUMB_TEXTURE)) {
            return;
        }
        drawColoredThumb(guiGraphics, x, y, width, height, resolved.scrollbarThumbColor(), resolved.scrollbarThumbBorderColor());
    }

    /**
     * Gives a thumb height proportional to the visible share of the content, inside the track
     * minus one pixel at the top and bottom. Example: track 102, visible 50 and content 200 give
     * an inner track of 100 and round(100 * 0.25) = 25, which is then passed to Mth.m_14045_ with
     * bounds min(14, 100) and 100.
     */
    public static int computeThumbHeight(int trackHeight, int visibleHeight, int contentHeight) {
        int innerTrackHeight = Math.max(0, trackHeight - 2);
        // A track of 2 pixels or less leaves no room for a thumb.
        if (innerTrackHeight == 0) {
            return 0;
        }
        // When all the content fits, or the content size is zero or negative, the thumb fills the
        // whole inner track; this also keeps the division below from dividing by zero.
        if (contentHeight <= visibleHeight || contentHeight <= 0) {
            return innerTrackHeight;
        }
        int calculated = Math.round(innerTrackHeight * ((float) visibleHeight / contentHeight));
        return Mth.m_14045_(calculated, Math.min(MIN_MARKER_HEIGHT, innerTrackHeight), innerTrackHeight);
    }

    /**
     * Places the thumb's top edge by scaling the free space left beside the thumb in the inset
     * track by the scroll ratio, bounded 0 to 1 through Mth.m_14036_. Example: track height 102
     * and thumb 25 leave 75 pixels, so the top runs from trackY + 1 to trackY + 76. A thumb taller
     * than the inner track leaves zero free space and a fixed position.
     */
    public static int computeThumbY(int trackY, int trackHeight, int thumbHeight, float scrollRatio) {
        int totalSpace = Math.max(0, trackHeight - 2 - thumbHeight);
        return trackY + 1 + Math.round(totalSpace * Mth.m_14036_(scrollRatio, 0.0F, 1.0F));
    }

    private static void drawColoredTrack(GuiGraphics guiGraphics, int x, int y, int width, int height, int trackColor) {
        // A zero alpha byte means a fully transparent track, so nothing is drawn at all, including
        // the fixed dark and light edges.
        if ((trackColor >>> 24) == 0) {
            return;
        }
        PanelRenderer.drawColoredPanel(
                guiGraphics,
                x,
                y,
                width,
                height,
                trackColor,
                0x55000000,
                0x38FFFFFF);
    }

    private static void drawColoredThumb(GuiGraphics guiGraphics, int x, int y, int width, int height, int thumbColor, int borderColor) {
        // Skipped only when both the fill and the border are fully transparent; either one alone
        // still draws the thumb.
        if ((thumbColor >>> 24) == 0 && (borderColor >>> 24) == 0) {
            return;
        }
        PanelRenderer.drawColoredPanel(
                guiGraphics,
                x,
                y,
                width,
                height,
                thumbColor,
                borderColor,
                0x60000000);
    }
}
