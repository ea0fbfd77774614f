/*
 * Drives the screen-effect layers and the scene copy through ClientHost and checks the recorded
 * draw and GL calls. Each test starts a client and joins a level, queues effects through
 * HpsScreenFx, advances game ticks, then renders one frame and reads that frame's GuiGraphics call
 * log. This way every effect value is checked after a known number of tick decays. The scene-copy
 * test reads the GlStateManager call log instead, following allocation, blitting, invalidation
 * after a frame, reallocation after a size change and release on logout.
 */
package org.hp.hpslib.render.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import stubs.host.ClientHost;

class HpsScreenFxTest {

    /**
     * The first test checks both that the vignette blit uses this id and that the texture manager
     * holds a texture under it after rendering.
     */
    private static final ResourceLocation VIGNETTE = new ResourceLocation("hpslib", "dynamic/soft_vignette");

    private Minecraft mc;

    @BeforeEach
    void join() throws Exception {
        mc = ClientHost.start();
        ClientHost.joinLevel();
    }

    /**
     * Reduces a frame's recorded calls to their operation names, so the whole draw order can be
     * compared as one list.
     */
    private static List<String> ops(GuiGraphics gui) {
        return gui.calls().stream().map(GuiGraphics.Call::op).toList();
    }

    @Test
    void layersDrawTintVignettePulseThenFlashWithTheirAlphas() {
        // Tint, vignette and pulse are queued before the tick, so each eases or decays once; the
        // flash comes after the tick and is drawn at its full requested strength.
        HpsScreenFx.sustainTint(0.4F, 0x00FF00);
        HpsScreenFx.vignette(0.6F, 0x000000);
        HpsScreenFx.pulse(0.5F, 0x104060);
        ClientHost.tick();
        HpsScreenFx.flash(0.5F, 0xAAFF0000);
        GuiGraphics gui = ClientHost.frame(1F).gui();

        // The tint fill comes first, then each textured layer as a colour call, its blit and a
        // second colour call, and the flash fill is drawn last, on top.
        assertEquals(List.of("fill", "color", "blit", "color", "color", "blit", "color", "fill"), ops(gui));
        List<GuiGraphics.Call> fills = gui.calls("fill");
        // Tint eased 22% toward 0.4: 0.088 → alpha 22; the flash keeps its RGB, alpha 0.5 → 128.
        assertEquals(List.of(0, 0, gui.m_280182_(), gui.m_280206_(), 0x1600FF00), fills.get(0).args());
        // Argument 4 of a fill is its colour; 0x80 is 128, the 0.5 flash times 255 rounded.
        assertEquals(0x80FF0000, fills.get(1).arg(4));
        List<GuiGraphics.Call> colors = gui.calls("color");
        // Vignette decayed to 0.528, pulse to 0.5 * 0.82 - 0.015.
        assertEquals(List.of(0F, 0F, 0F), colors.get(0).args().subList(0, 3));
        // 0.6 × 0.88 = 0.528 after the one tick.
        assertEquals(0.528F, (float) colors.get(0).arg(3), 1e-6F);
        assertEquals(0.395F, (float) colors.get(2).arg(3), 1e-6F);
        // The last colour call sets opaque white again after the pulse blit.
        assertEquals(List.of(1F, 1F, 1F, 1F), colors.get(3).args());
        assertEquals(VIGNETTE, gui.calls("blit").get(0).arg(0));
        assertNotNull(mc.m_91097_().m_118506_(VIGNETTE));
    }

    @Test
    void flashIsCappedAndDecaysToNothing() {
        HpsScreenFx.flash(1.0F, 0xFFFFFF);
        // A 1.0 flash at partial tick 0 draws alpha 0xBF (191), about three quarters of 255, so
        // the drawn strength is capped below full opacity.
        assertEquals(0xBFFFFFFF, ClientHost.frame(0F).gui().calls("fill").get(0).arg(4));
        ClientHost.ticks(2);
        // 1.0 → 0.788 → 0.6184 (× 0.8 − 0.012 per tick); alpha 158.
        assertEquals(0x9EFFFFFF, ClientHost.frame(1F).gui().calls("fill").get(0).arg(4));
        // A weaker flash does not replace a stronger one, colour included.
        HpsScreenFx.flash(0.1F, 0x0000FF);
        assertEquals(0x9EFFFFFF, ClientHost.frame(1F).gui().calls("fill").get(0).arg(4));
        // Going on with × 0.8 − 0.012 from 0.6184 leaves about 0.0128 after ten more ticks, which
        // is still drawn; the next tick takes it below zero and it is dropped.
        ClientHost.ticks(10);
        assertFalse(ClientHost.frame(1F).gui().calls("fill").isEmpty());
        ClientHost.tick();
        // With no layer active, the frame records no calls at all.
        assertTrue(ClientHost.frame(1F).gui().calls().isEmpty());
    }

    @Test
    void sustainedVignetteEasesWhileRenewedThenDecays() {
        // Each renewal toward 0.8 closes a quarter of the remaining gap before the tick: 0 + 0.2,
        // 0.2 + 0.15, 0.35 + 0.1125.
        float[] expected = {0.2F, 0.35F, 0.4625F};
        for (float value : expected) {
            HpsScreenFx.sustainVignette(0.8F, 0x200000);
            ClientHost.tick();
            assertEquals(value, (float) ClientHost.frame(1F).gui().calls("color").get(0).arg(3), 1e-6F);
        }
        ClientHost.tick();
        // Once it is not renewed, the vignette decays by the same × 0.88 as a one-shot vignette.
        assertEquals(0.4625F * 0.88F, (float) ClientHost.frame(1F).gui().calls("color").get(0).arg(3), 1e-6F);
    }

    @Test
    void flashAtFallsOffWithDistanceAndLevelChangeClears() {
        HpsScreenFx.flashAt(new Vec3(0, 64, 20), 10, 1.0F, 0xFFFFFF);
        // A flash 20 blocks away is outside the 10-block radius and draws nothing.
        assertTrue(ClientHost.frame(0F).gui().calls().isEmpty());
        HpsScreenFx.flashAt(new Vec3(0, 64, 8), 10, 1.0F, 0xFFFFFF);
        // 8 of 10 blocks away: 0.2 of the flash, alpha 51.
        assertEquals(0x33FFFFFF, ClientHost.frame(0F).gui().calls("fill").get(0).arg(4));
        ClientHost.changeLevel();
        ClientHost.tick();
        // Changing level drops the active flash before the next frame.
        assertTrue(ClientHost.frame(0F).gui().calls().isEmpty());
    }

    @Test
    void sceneCopyCapturesOnceReallocatesOnResizeAndReleases() {
        // Releasing first means the test starts with no copy texture, whatever earlier tests left
        // behind.
        HpsSceneCopy.release();
        List<String> gl = GlStateManager.calls();
        int mainFbo = mc.m_91385_().f_83920_;
        int start = gl.size();
        HpsSceneCopy.captureIfNeeded();
        assertTrue(HpsSceneCopy.isReady());
        int copyTexture = HpsSceneCopy.textureId();
        assertNotEquals(0, copyTexture);
        List<String> first = List.copyOf(gl.subList(start, gl.size()));
        assertTrue(first.contains("glTexImage2D " + copyTexture + " 854 480"));
        assertTrue(first.contains("glTexParameteri " + copyTexture + " " + GL11.GL_TEXTURE_MIN_FILTER + " " + GL11.GL_LINEAR));
        // The copy framebuffer id is read from the first recorded call, where it is the second
        // token.
        int copyFbo = Integer.parseInt(first.get(0).split(" ")[1]);
        // The capture ends by binding the main framebuffer for reading and the copy for drawing.
        // It then blits the whole 854 by 480 colour buffer with nearest filtering and rebinds the
        // main framebuffer for both reading and drawing.
        assertEquals(List.of(
                "glBindFramebuffer " + GL30.GL_READ_FRAMEBUFFER + " " + mainFbo,
                "glBindFramebuffer " + GL30.GL_DRAW_FRAMEBUFFER + " " + copyFbo,
                "glBlitFramebuffer 0 0 854 480 0 0 854 480 " + GL30.GL_COLOR_BUFFER_BIT + " " + GL11.GL_NEAREST,
                "glBindFramebuffer " + GL30.GL_FRAMEBUFFER + " " + mainFbo), first.subList(first.size() - 4, first.size()));

        int size = gl.size();
        HpsSceneCopy.captureIfNeeded();
        // A second capture in the same frame records no GL calls, because the copy is still ready.
        assertEquals(size, gl.size());
        // Each GUI post-render invalidates the copy.
        ClientHost.frame(0F);
        assertFalse(HpsSceneCopy.isReady());

        // After the size changes to 1280 by 720, the next capture deletes the old texture and
        // allocates a new one; the finally block puts 854 by 480 back so later tests see the usual
        // size.
        mc.m_91385_().m_83941_(1280, 720, false);
        try {
            HpsSceneCopy.capture();
            assertTrue(gl.contains("glDeleteTextures " + copyTexture));
            // The blit is second to last because the rebinding of the main framebuffer follows it.
            assertTrue(gl.get(gl.size() - 2).startsWith("glBlitFramebuffer 0 0 1280 720 0 0 1280 720"));
            int resized = HpsSceneCopy.textureId();
            ClientHost.logout();
            assertTrue(gl.contains("glDeleteTextures " + resized));
            // Logout deletes the texture and resets the id to 0.
            assertEquals(0, HpsSceneCopy.textureId());
            assertFalse(HpsSceneCopy.isReady());
        } finally {
            mc.m_91385_().m_83941_(854, 480, false);
        }
    }
}
