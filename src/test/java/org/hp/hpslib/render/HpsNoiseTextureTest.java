/*
 * Tests HpsNoiseTexture, which builds a 256×256 noise image the first time location() is used and
 * registers it under TEXTURE_ID, and whose release() closes that texture. Calling release first
 * gives a known starting state, whatever an earlier test left behind. After release, the next
 * location() call must build a new texture object whose pixels match the old ones.
 */
package org.hp.hpslib.render;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import org.hp.hpslib.render.screen.HpsNoiseTexture;
import org.junit.jupiter.api.Test;
import stubs.host.MediaHost;

class HpsNoiseTextureTest {
    @Test
    void buildsAndRegistersOnceThenReleases() {
        Minecraft mc = MediaHost.client();
        HpsNoiseTexture.release();
        assertEquals(HpsNoiseTexture.TEXTURE_ID, HpsNoiseTexture.location());
        DynamicTexture texture = (DynamicTexture) mc.m_91097_().m_118506_(HpsNoiseTexture.TEXTURE_ID);
        assertEquals(texture.m_117963_(), HpsNoiseTexture.textureId());
        // A second lookup must return the very same object, so location() did not rebuild the
        // texture.
        assertSame(texture, mc.m_91097_().m_118506_(HpsNoiseTexture.TEXTURE_ID), "built once");
        assertTrue(texture.isBlur());

        NativeImage image = texture.m_117991_();
        int[] first = new int[256 * 256];
        int min = 255, max = 0;
        for (int i = 0; i < first.length; i++) {
            first[i] = image.m_84985_(i % 256, i / 256);
            // Every pixel must be fully opaque, and only the low byte is checked for its range.
            assertEquals(0xFF, first[i] >>> 24);
            min = Math.min(min, first[i] & 0xFF);
            max = Math.max(max, first[i] & 0xFF);
        }
        // Red (the fine noise) is normalised over the full range.
        assertEquals(List.of(0, 255), List.of(min, max));

        HpsNoiseTexture.release();
        assertNull(texture.m_117991_());
        // Called only for its side effect of building and registering a fresh texture.
        HpsNoiseTexture.location();
        DynamicTexture again = (DynamicTexture) mc.m_91097_().m_118506_(HpsNoiseTexture.TEXTURE_ID);
        assertNotSame(texture, again);
        // A step of 97 samples pixels spread across all rows instead of comparing all 65536.
        for (int i = 0; i < first.length; i += 97) {
            assertEquals(first[i], again.m_117991_().m_84985_(i % 256, i / 256), "same seeds, same image");
        }
    }
}
