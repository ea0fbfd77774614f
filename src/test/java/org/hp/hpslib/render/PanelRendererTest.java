/*
 * Tests PanelRenderer, which fills a panel area according to the theme's background mode: plain
 * fills in colour mode, nothing when transparent, or a texture nine-sliced around a 2 px border.
 * The texture can be a pack ResourceLocation or a PNG in the config texture folder, which is
 * registered on first use under a generated local_ui id. Anything that cannot be resolved falls
 * back to the built-in panel texture. When the client has no resource manager, the built-in
 * textures give way to fills. drawSlotFrame and drawNineSlice are also called directly.
 */
package org.hp.hpslib.render;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.loading.FMLPaths;
import org.hp.hpslib.render.HpslibUiTheme.PanelTheme;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.host.MediaHost;

class PanelRendererTest {
    /**
     * The built-in panel texture, which every unresolvable texture setting falls back to.
     */
    static final ResourceLocation PANEL = new ResourceLocation("hpslib", "textures/gui/panel_background.png");

    @TempDir
    Path configDir;
    Minecraft mc;
    GuiGraphics gg = new GuiGraphics(320, 240);

    @BeforeEach
    void setUp() {
        FMLPaths.CONFIGDIR.set(configDir);
        mc = MediaHost.client();
    }

    /**
     * Lays the given key/value pairs, read in order, over the defaults.
     */
    static PanelTheme theme(String... keyValues) {
        Map<String, String> overrides = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) overrides.put(keyValues[i], keyValues[i + 1]);
        return HpslibUiTheme.merge(PanelTheme.defaults(), overrides, null);
    }

    static List<String> ops(GuiGraphics gg) {
        return gg.calls().stream().map(Object::toString).toList();
    }

    @Test
    void drawsEachMode() {
        PanelRenderer.drawPanel(gg, 10, 20, 30, 40, theme("panel_background_mode", "color",
                "panel_background_color", "#11000000", "panel_border_top_left_color", "#22000000",
                "panel_border_bottom_right_color", "#00FFFFFF"));
        // Fills print ARGB as signed ints: 285212672 is 0x11000000 for the body, and 570425344 is
        // 0x22000000 for the top and left edges. The fully transparent bottom and right edges draw
        // nothing.
        assertEquals(List.of("fill[10, 20, 40, 60, 285212672]", "fill[10, 20, 40, 21, 570425344]",
                "fill[10, 20, 11, 60, 570425344]"), ops(gg), "the transparent border is skipped");

        gg = new GuiGraphics(320, 240);
        PanelRenderer.drawPanel(gg, 0, 0, 30, 40, theme("panel_background_mode", "transparent"));
        assertTrue(gg.calls().isEmpty());

        // The built-in pack texture, nine-sliced with a 2 px border.
        PanelRenderer.drawPanel(gg, 0, 0, 30, 40, PanelTheme.defaults());
        List<GuiGraphics.Call> blits = gg.calls("blit");
        assertEquals(9, blits.size());
        assertTrue(blits.stream().allMatch(c -> c.arg(0).equals(PANEL)));
        // Call 3 is the bottom-right corner. It is drawn at 30 − 2, 40 − 2 and copies the 2×2
        // corner at u, v 14 of the 16×16 texture.
        assertEquals("blit[hpslib:textures/gui/panel_background.png, 28, 38, 2, 2, 14.0, 14.0, 2, 2, 16, 16]", blits.get(3).toString());
        // The last call is the centre, 26 × 36 on screen, stretched from the 12 × 12 middle of the
        // texture.
        assertEquals("blit[hpslib:textures/gui/panel_background.png, 2, 2, 26, 36, 2.0, 2.0, 12, 12, 16, 16]", blits.get(8).toString());
    }

    @Test
    void localPngRegistersAndStaysInsideItsRoot() throws Exception {
        // The local texture folder is config/hpslib/textures. outside.png is written one level up
        // to check that a path cannot leave it.
        Path dir = Files.createDirectories(configDir.resolve("hpslib/textures"));
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0x80FF0000);
        ImageIO.write(image, "png", dir.resolve("My Panel.png").toFile());
        ImageIO.write(image, "png", configDir.resolve("hpslib/outside.png").toFile());

        PanelRenderer.drawPanel(gg, 5, 5, 50, 20, theme("panel_background_texture", "My Panel.png"));
        // A local PNG is drawn as one blit over the whole panel, not as nine slices.
        assertEquals(1, gg.calls().size());
        GuiGraphics.Call call = gg.calls().get(0);
        ResourceLocation id = (ResourceLocation) call.arg(0);
        // The generated path is local_ui/, then a hex prefix, then the file name in lower case
        // with its space turned into an underscore.
        assertTrue(id.m_135815_().matches("local_ui/[0-9a-f]+_my_panel\\.png"), id.toString());
        assertEquals(List.of(5, 5, 50, 20, 0.0F, 0.0F, 1, 1, 1, 1), call.args().subList(1, 11));
        DynamicTexture texture = (DynamicTexture) mc.m_91097_().m_118506_(id);
        assertEquals(0x800000FF, texture.m_117991_().m_84985_(0, 0), "ARGB red becomes ABGR");

        // A path leaving the texture folder or an unknown pack id falls back to the built-in texture.
        for (String spec : new String[]{"../outside.png", "hpslib:textures/gui/none.png", "Bad Id:x"}) {
            gg = new GuiGraphics(320, 240);
            PanelRenderer.drawPanel(gg, 0, 0, 30, 40, theme("panel_background_texture", spec));
            assertEquals(PANEL, gg.calls().get(0).arg(0), spec);
        }
    }

    @Test
    void slotFrameAndColourFallbackWithoutPackResources() {
        PanelRenderer.drawSlotFrame(gg, 50, 0, null);
        // With a resource manager present, the slot frame is a single 18×18 blit of its own
        // texture at the given position.
        assertEquals(List.of("blit[hpslib:textures/gui/slot_frame.png, 50, 0, 18, 18, 0.0, 0.0, 18, 18, 18, 18]"), ops(gg));

        // Without a resource manager the built-in textures are not used, and both calls below fall
        // back to fills.
        mc.resourceManager = null;
        gg = new GuiGraphics(320, 240);
        PanelRenderer.drawPanel(gg, 0, 0, 30, 40, PanelTheme.defaults());
        PanelRenderer.drawSlotFrame(gg, 50, 0, null);
        // The panel makes five fills, starting with its body, 0x1A000000 (436207616). The slot
        // frame makes the other five, starting at index 5 with 0x2C000000 (738197504) over the
        // 18×18 cell.
        assertEquals(10, gg.calls("fill").size());
        assertEquals(List.of("fill[0, 0, 30, 40, 436207616]", "fill[50, 0, 68, 18, 738197504]"),
                List.of(ops(gg).get(0), ops(gg).get(5)));
    }

    @Test
    void nineSliceBorderIsClampedToHalfTheSmallerSide() {
        // The 2 px border is limited to half the 3 px height, 1 px. The centre becomes 8 × 1 at
        // (1, 1), taken from the 14 × 14 middle that begins at u, v 1.
        PanelRenderer.drawNineSlice(gg, PANEL, 0, 0, 10, 3, 16, 16, 2);
        assertEquals(9, gg.calls().size());
        assertEquals("blit[hpslib:textures/gui/panel_background.png, 1, 1, 8, 1, 1.0, 1.0, 14, 14, 16, 16]", ops(gg).get(8));

        gg = new GuiGraphics(320, 240);
        // For a width of 1 the border clamps to 0, and the whole texture is drawn once over the
        // area.
        PanelRenderer.drawNineSlice(gg, PANEL, 0, 0, 1, 40, 16, 16, 2);
        assertEquals(List.of("blit[hpslib:textures/gui/panel_background.png, 0, 0, 1, 40, 0.0, 0.0, 16, 16, 16, 16]"), ops(gg));
    }
}
