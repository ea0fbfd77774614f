/*
 * Tests that LocalImageAssets loads a PNG into a DynamicTexture for a ResourceLocation, finding
 * the file under a root folder by the location's path, and keeps that result until told to forget
 * it. Tracking is static state, so setUp clears it before each test. ensureRegistered reports
 * success, invalidate drops one id so that the next call reads the file again, and clearTracking
 * forgets every id. The second test checks that paths leaving the root, folders and undecodable
 * files are refused and leave nothing registered.
 */
package org.hp.hpslib.media;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.host.MediaHost;

class LocalImageAssetsTest {
    @TempDir
    Path dir;
    Path root;
    Minecraft mc;

    @BeforeEach
    void setUp() throws Exception {
        mc = MediaHost.client();
        LocalImageAssets.clearTracking();
        // root is dir/root. Creating its icons child makes both folders exist, and getParent turns
        // the returned icons path back into root.
        root = Files.createDirectories(dir.resolve("root/icons")).getParent();
    }

    /**
     * Writes a 2×3 ARGB PNG with only pixel (1, 2) set, so two writes of the same file can be told
     * apart by that one value.
     */
    static void png(Path file, int argb) throws Exception {
        BufferedImage image = new BufferedImage(2, 3, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(1, 2, argb);
        ImageIO.write(image, "png", file.toFile());
    }

    /**
     * Casts whatever mc.m_91097_().m_118506_ returns for id to DynamicTexture, so the assertions
     * can read its image back.
     */
    DynamicTexture texture(ResourceLocation id) {
        return (DynamicTexture) mc.m_91097_().m_118506_(id);
    }

    @Test
    void registersFromTheRootOnceUntilInvalidated() throws Exception {
        ResourceLocation id = new ResourceLocation("mymod", "icons/star.png");
        png(root.resolve("icons/star.png"), 0xFF102030);

        assertTrue(LocalImageAssets.ensureRegistered(root, id));
        // The red and blue bytes come back swapped: 0xFF102030 is written and 0xFF302010 is read.
        assertEquals(0xFF302010, texture(id).m_117991_().m_84985_(1, 2));

        // Tracked: the file is not read again until invalidate.
        DynamicTexture first = texture(id);
        png(root.resolve("icons/star.png"), 0xFFFFFFFF);
        assertTrue(LocalImageAssets.ensureRegistered(root, id));
        assertSame(first, texture(id));
        LocalImageAssets.invalidate(id);
        // After invalidate the file is read again, and the new texture replaces the old one, whose
        // image is then gone.
        assertTrue(LocalImageAssets.ensureRegistered(root, id));
        assertEquals(0xFFFFFFFF, texture(id).m_117991_().m_84985_(1, 2));
        assertNull(first.m_117991_(), "the replaced texture was closed");

        LocalImageAssets.clearTracking();
        Files.delete(root.resolve("icons/star.png"));
        // After clearTracking the id is no longer remembered, so the file is looked for again and
        // its absence gives false.
        assertFalse(LocalImageAssets.ensureRegistered(root, id));
    }

    @Test
    void refusesPathsOutsideTheRootAndBadFiles() throws Exception {
        png(dir.resolve("secret.png"), 0xFFFFFFFF);
        // Proves the escape target really exists, so the refusals below come from the root check
        // and not from a missing file.
        assertTrue(Files.exists(root.resolve("../secret.png")));
        assertFalse(LocalImageAssets.ensureRegistered(root, new ResourceLocation("mymod", "../secret.png")));
        assertFalse(LocalImageAssets.ensureRegistered(root, new ResourceLocation("mymod", "icons/../../secret.png")));
        assertFalse(LocalImageAssets.ensureRegistered(root, new ResourceLocation("mymod", "icons")), "a folder");

        Files.writeString(root.resolve("icons/fake.png"), "not a png");
        ResourceLocation fake = new ResourceLocation("mymod", "icons/fake.png");
        // Calling registerFromFile directly on a file that is not a PNG also returns false instead
        // of throwing.
        assertFalse(LocalImageAssets.registerFromFile(fake, root.resolve("icons/fake.png")));
        assertFalse(LocalImageAssets.ensureRegistered(root, fake));
        assertTrue(mc.m_91097_().registered().isEmpty());
    }
}
