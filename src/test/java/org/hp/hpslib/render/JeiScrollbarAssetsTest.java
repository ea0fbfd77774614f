/*
 * Tests JeiScrollbarAssets, which draws a scrollbar track and thumb from textures or as plain
 * fills depending on the theme's scrollbar mode, and which computes the thumb's size and position.
 * In auto mode it picks JEI's scrollbar textures only while Internal holds a Textures instance.
 * The AfterEach hook clears that instance so one test cannot change the next. Each GuiGraphics
 * records its draw calls, and the assertions read them back.
 */
package org.hp.hpslib.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import mezz.jei.common.Internal;
import mezz.jei.common.gui.textures.Textures;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.fml.loading.FMLPaths;
import org.hp.hpslib.render.HpslibUiTheme.PanelTheme;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.host.MediaHost;

class JeiScrollbarAssetsTest {
    @TempDir
    Path configDir;
    GuiGraphics gg = new GuiGraphics(320, 240);

    @BeforeEach
    void setUp() {
        FMLPaths.CONFIGDIR.set(configDir);
        MediaHost.client();
    }

    @AfterEach
    void stopJei() {
        Internal.setTextures(null);
    }

    /**
     * Builds a theme from the defaults with the given scrollbar_mode, plus any further key/value
     * pairs given in order.
     */
    static PanelTheme mode(String mode, String... more) {
        Map<String, String> overrides = new java.util.HashMap<>(Map.of("scrollbar_mode", mode));
        for (int i = 0; i < more.length; i += 2) overrides.put(more[i], more[i + 1]);
        return HpslibUiTheme.merge(PanelTheme.defaults(), overrides, null);
    }

    static String texture(GuiGraphics gg) {
        // Joins the distinct texture ids of all blit calls in order of first use, so a nine-sliced
        // track and thumb show up as just two names.
        return gg.calls("blit").stream().map(c -> c.arg(0).toString()).distinct().reduce((a, b) -> a + "," + b).orElse("");
    }

    @Test
    void autoUsesJeiTexturesOnlyWhileJeiRuns() {
        JeiScrollbarAssets.drawScrollbarTrack(gg, 0, 0, 14, 60, mode("auto"));
        JeiScrollbarAssets.drawScrollbarThumb(gg, 1, 10, 12, 20, mode("auto"));
        assertEquals("hpslib:textures/gui/scrollbar_track.png,hpslib:textures/gui/scrollbar_thumb.png", texture(gg));
        // Call 9 is the first thumb blit, because the track took calls 0 to 8. It is a 2×2 corner
        // at (1, 10), cut from the top-left of a 12×14 texture.
        assertEquals(List.of(1, 10, 2, 2, 0.0F, 0.0F, 2, 2, 12, 14), gg.calls().get(9).args().subList(1, 11));

        Internal.setTextures(new Textures());
        gg = new GuiGraphics(320, 240);
        JeiScrollbarAssets.drawScrollbarTrack(gg, 0, 0, 14, 60, mode("auto"));
        JeiScrollbarAssets.drawScrollbarThumb(gg, 1, 10, 12, 20, mode("auto"));
        assertEquals("jei:textures/jei/gui/scrollbar_background.png,jei:textures/jei/gui/scrollbar_marker.png", texture(gg));

        gg = new GuiGraphics(320, 240);
        JeiScrollbarAssets.drawScrollbarTrack(gg, 0, 0, 14, 60, mode("texture"));
        assertEquals("hpslib:textures/gui/scrollbar_track.png", texture(gg));
        // Texture mode keeps the built-in track even while JEI is running, and the track alone
        // takes nine blits.
        assertEquals(9, gg.calls().size());
    }

    @Test
    void colorModeAndTransparentSkips() {
        JeiScrollbarAssets.drawScrollbarTrack(gg, 0, 0, 14, 60, mode("color", "scrollbar_track_color", "#10203040"));
        // A transparent thumb still draws its border and fixed shadow edge.
        JeiScrollbarAssets.drawScrollbarThumb(gg, 1, 10, 12, 20, mode("solid", "scrollbar_thumb_color", "#00000000"));
        List<String> ops = gg.calls().stream().map(Object::toString).toList();
        // The track is one fill and the thumb is eight.
        assertEquals(9, ops.size());
        // Fills print colours as signed ints, so 270544960 is the track colour 0x10203040. The
        // border spans x 1 to 13 for the 12 px wide thumb. The shadow sits on the last row, y 29,
        // of a thumb that starts at y 10 and is 20 tall.
        assertEquals(List.of("fill[0, 0, 14, 60, 270544960]", "fill[1, 10, 13, 11, -1996488705]", "fill[1, 29, 13, 30, 1610612736]"),
                List.of(ops.get(0), ops.get(5), ops.get(8)));

        gg = new GuiGraphics(320, 240);
        JeiScrollbarAssets.drawScrollbarTrack(gg, 0, 0, 14, 60, mode("color", "scrollbar_track_color", "#00FFFFFF"));
        JeiScrollbarAssets.drawScrollbarThumb(gg, 0, 0, 12, 20, mode("color", "scrollbar_thumb_color", "#00FFFFFF",
                "scrollbar_thumb_border_color", "#00FFFFFF"));
        // With track, thumb and border all fully transparent, not even the shadow edge is drawn.
        assertTrue(gg.calls().isEmpty());
    }

    @Test
    void thumbHeightAndPosition() {
        // Height is track × visible / total, so 100 × 50 / 200 = 25, raised to a 14 px minimum.
        // The other cases never exceed the track less two: 8 for a 10 px track, 98 when all
        // content fits, and 0 for a 2 px track.
        assertEquals(25, JeiScrollbarAssets.computeThumbHeight(100, 50, 200));
        assertEquals(14, JeiScrollbarAssets.computeThumbHeight(100, 1, 1000), "minimum marker height");
        assertEquals(8, JeiScrollbarAssets.computeThumbHeight(10, 1, 1000), "short track caps the minimum");
        assertEquals(98, JeiScrollbarAssets.computeThumbHeight(100, 50, 40), "content that fits");
        assertEquals(0, JeiScrollbarAssets.computeThumbHeight(2, 50, 200));

        // The thumb starts one pixel below the track top, at 11, and can travel 100 − 2 − 25 = 73
        // px. Halfway gives 11 + 36.5, rounded to 48. Progress outside 0 to 1 clamps the thumb to
        // 11 or 84.
        assertEquals(48, JeiScrollbarAssets.computeThumbY(10, 100, 25, 0.5F));
        assertEquals(11, JeiScrollbarAssets.computeThumbY(10, 100, 25, -3F));
        assertEquals(84, JeiScrollbarAssets.computeThumbY(10, 100, 25, 7F));
        assertEquals(11, JeiScrollbarAssets.computeThumbY(10, 20, 40, 1F), "no room to travel");
    }
}
