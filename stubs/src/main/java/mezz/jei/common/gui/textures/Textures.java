// Stand-in for JEI's Textures (hpslib build; not the real class).
package mezz.jei.common.gui.textures;

import mezz.jei.common.gui.elements.DrawableNineSliceTexture;

import net.minecraft.resources.ResourceLocation;

/** JEI's GUI textures; only the scrollbar's two nine-slice pieces. */
public final class Textures {
    private final DrawableNineSliceTexture scrollbarBackground = new DrawableNineSliceTexture(
            new ResourceLocation("jei", "textures/jei/gui/scrollbar_background.png"), 14, 14, 2, 2, 2, 2);
    private final DrawableNineSliceTexture scrollbarMarker = new DrawableNineSliceTexture(
            new ResourceLocation("jei", "textures/jei/gui/scrollbar_marker.png"), 12, 15, 2, 2, 2, 2);

    public DrawableNineSliceTexture getScrollbarBackground() {
        return scrollbarBackground;
    }

    public DrawableNineSliceTexture getScrollbarMarker() {
        return scrollbarMarker;
    }
}
