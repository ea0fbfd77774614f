/*
 * Wraps one GuiGraphics for a single boss bar draw, exposing textured, tinted, tiled, filled and
 * text drawing. Every drawing method except the text methods returns without drawing when a size
 * is zero or negative, and fill and blitTinted also skip a zero alpha. beginBlend and endBlend are
 * meant to bracket translucent drawing; endBlend also resets the colour that blitTinted changes.
 */
package org.hp.hpslib.render.bossbar;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Boss 血条渲染画布：封装 {@link GuiGraphics} 的常用绘制能力。
 *
 * <p>着色绘制通过 {@link GuiGraphics#m_280246_(float, float, float, float)} 设置着色器颜色后再绘制，
 * 绘制完成后恢复为白色。</p>
 */
public final class HpsBossBarCanvas {
    private final GuiGraphics graphics;
    private final Font font;

    public HpsBossBarCanvas(GuiGraphics graphics) {
        this.graphics = graphics;
        // The font is captured once from the Minecraft instance when the canvas is built; Context
        // gets a new canvas per matched event.
        this.font = Minecraft.m_91087_().f_91062_;
    }

    public GuiGraphics raw() {
        return graphics;
    }

    /** 绘制用字体。 */
    public Font font() {
        return font;
    }

    /** GUI 缩放后的画布宽度。 */
    public int guiWidth() {
        return graphics.m_280182_();
    }

    /** GUI 缩放后的画布高度。 */
    public int guiHeight() {
        return graphics.m_280206_();
    }

    /** 开启混合并使用「源 Alpha」因子混合函数，使半透明叠加的色块能正确按 alpha 合成。 */
    public void beginBlend() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /** 关闭混合并重置着色器颜色，恢复原版状态。 */
    public void endBlend() {
        // Resetting to opaque white keeps a colour left by earlier drawing from carrying into
        // later vanilla rendering.
        graphics.m_280246_(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    /** 直接绘制贴图区域（按 u/v 与源像素采样）。 */
    public void blit(ResourceLocation texture, int x, int y, float u, float v,
                     int width, int height, int texWidth, int texHeight) {
        if (width <= 0 || height <= 0) {
            return;
        }
        graphics.m_280163_(texture, x, y, u, v, width, height, texWidth, texHeight);
    }

    /**
     * 缩放采样绘制：将贴图源区域（{@code svWidth}×{@code svHeight}，左上角 {@code (u, v)}）
     * 拉伸到屏幕目标矩形（{@code w}×{@code h}）。
     */
    public void blitScaled(ResourceLocation texture, int x, int y, int w, int h,
                           float u, float v, int svWidth, int svHeight, int texWidth, int texHeight) {
        if (w <= 0 || h <= 0 || svWidth <= 0 || svHeight <= 0) {
            return;
        }
        // 第 6/7 参数为源区域 U/V，第 8/9 为源区域尺寸，最后两参数为整张纹理尺寸
        graphics.m_280411_(texture, x, y, w, h, u, v, svWidth, svHeight, texWidth, texHeight);
    }

    /**
     * 绘制带 RGBA 着色的缩放贴图。
     * <p>采用 {@code m_280246_(r, g, b, a)} 设置着色器颜色后绘制，再恢复白色。若 alpha 为 0 则跳过。</p>
     */
    public void blitTinted(ResourceLocation texture, int x, int y, int width, int height,
                           float u, float v, int srcWidth, int srcHeight, int texWidth, int texHeight, int argb) {
        // An ARGB value whose top byte is zero is fully transparent, so nothing is drawn.
        if (width <= 0 || height <= 0 || srcWidth <= 0 || srcHeight <= 0 || (argb >>> 24) == 0) {
            return;
        }
        // Each channel becomes a 0..1 float: 0x80FF0000 gives a = 128/255 ≈ 0.502, r = 1, g = 0, b
        // = 0.
        float a = ((argb >>> 24) & 0xff) / 255f;
        float r = ((argb >>> 16) & 0xff) / 255f;
        float g = ((argb >>> 8) & 0xff) / 255f;
        float b = (argb & 0xff) / 255f;
        graphics.m_280246_(r, g, b, a);
        graphics.m_280411_(texture, x, y, width, height, u, v, srcWidth, srcHeight, texWidth, texHeight);
        // Restored right away so the tint only affects this one draw.
        graphics.m_280246_(1f, 1f, 1f, 1f);
    }

    /** 沿水平方向无缝滚动平铺贴图。 {@code scrollOffset} 为总偏移量。 */
    public void tileHorizontal(ResourceLocation texture, int x, int y, float v, int width,
                               int height, int tileWidth, int scrollOffset, int texWidth, int texHeight) {
        if (width <= 0 || height <= 0 || tileWidth <= 0) {
            return;
        }
        int drawn = 0;
        while (drawn < width) {
            // floorMod keeps u in [0, tileWidth) even for negative offsets: scrollOffset -3 with
            // tileWidth 16 starts at u = 13.
            int u = Math.floorMod(scrollOffset + drawn, tileWidth);
            // Each chunk runs to the tile's right edge or to the remaining width; width 40,
            // tileWidth 16, scrollOffset 5 draws chunks of 11, 16 and 13.
            int chunk = Math.min(tileWidth - u, width - drawn);
            graphics.m_280163_(texture, x + drawn, y, u, v, chunk, height, texWidth, texHeight);
            drawn += chunk;
        }
    }

    /** 填充颜色矩形（支持 alpha，原生 {@code fill} 支持 ARGB）。 */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        // Corners given in reverse order count as empty and are skipped, not swapped.
        if (x1 <= x0 || y1 <= y0 || (argb >>> 24) == 0) {
            return;
        }
        graphics.m_280509_(x0, y0, x1, y1, argb);
    }

    /** 绘制文字。 */
    public void drawText(Component text, int x, int y, int argb, boolean shadow) {
        graphics.m_280614_(font, text, x, y, argb, shadow);
    }

    /** 以 centerX 为中心绘制文字。 */
    public void drawCenteredText(Component text, int centerX, int y, int argb, boolean shadow) {
        // Integer halving rounds down: a 51-pixel-wide text at centerX 100 starts at 75, one pixel
        // left of true centre.
        int left = centerX - font.m_92852_(text) / 2;
        graphics.m_280614_(font, text, left, y, argb, shadow);
    }
}
