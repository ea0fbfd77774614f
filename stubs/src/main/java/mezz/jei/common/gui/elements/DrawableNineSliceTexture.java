// Stand-in for JEI's DrawableNineSliceTexture (hpslib build; not the real class).
package mezz.jei.common.gui.elements;

import mezz.jei.common.util.ImmutableRect2i;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** A texture drawn to any size: corners kept, edges and centre stretched. */
public final class DrawableNineSliceTexture {
    private final ResourceLocation location;
    private final int width;
    private final int height;
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public DrawableNineSliceTexture(ResourceLocation location, int width, int height, int left, int right, int top, int bottom) {
        this.location = location;
        this.width = width;
        this.height = height;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public void draw(GuiGraphics guiGraphics, ImmutableRect2i area) {
        int x = area.getX();
        int y = area.getY();
        int w = area.getWidth();
        int h = area.getHeight();
        int cw = w - left - right;
        int ch = h - top - bottom;
        int srcW = width - left - right;
        int srcH = height - top - bottom;
        blit(guiGraphics, x, y, left, top, 0, 0, left, top);
        blit(guiGraphics, x + w - right, y, right, top, width - right, 0, right, top);
        blit(guiGraphics, x, y + h - bottom, left, bottom, 0, height - bottom, left, bottom);
        blit(guiGraphics, x + w - right, y + h - bottom, right, bottom, width - right, height - bottom, right, bottom);
        // In this stub, the edges and the centre are each drawn as one stretched blit. JEI's own
        // nine-slice texture tiles these regions by repeating the source slice instead.
        if (cw > 0) {
            blit(guiGraphics, x + left, y, cw, top, left, 0, srcW, top);
            blit(guiGraphics, x + left, y + h - bottom, cw, bottom, left, height - bottom, srcW, bottom);
        }
        if (ch > 0) {
            blit(guiGraphics, x, y + top, left, ch, 0, top, left, srcH);
            blit(guiGraphics, x + w - right, y + top, right, ch, width - right, top, right, srcH);
        }
        if (cw > 0 && ch > 0) {
            blit(guiGraphics, x + left, y + top, cw, ch, left, top, srcW, srcH);
        }
    }

    private void blit(GuiGraphics g, int x, int y, int w, int h, int u, int v, int uw, int vh) {
        g.m_280411_(location, x, y, w, h, u, v, uw, vh, width, height);
    }
}
