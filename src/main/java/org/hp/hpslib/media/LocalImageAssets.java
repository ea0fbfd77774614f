/*
 * Loads image files from a local folder on demand and hands each to the client as a dynamic
 * texture keyed by its resource location, tracking which locations worked and which failed.
 * ensureRegistered checks the loaded cache, keeps the file path inside the asset root and then
 * calls registerFromFile, which reads and decodes the file. Both sets are shared static state
 * guarded by the class lock, because every public method is synchronized. invalidate and
 * clearTracking drop entries so that a later call loads the file again.
 */
package org.hp.hpslib.media;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.hp.hpslib.Hpslib;

public final class LocalImageAssets {

    /**
     * Locations already loaded; a hit here makes ensureRegistered return true without touching the
     * disk.
     */
    private static final Set<ResourceLocation> REGISTERED_TEXTURES = new HashSet<>();
    /**
     * Locations that failed, used only so each failure is logged once; it does not stop retries,
     * since ensureRegistered still checks the file on every call.
     */
    private static final Set<ResourceLocation> MISSING_TEXTURES = new HashSet<>();

    private LocalImageAssets() {
    }

    public static synchronized boolean ensureRegistered(Path assetRoot, ResourceLocation resourceLocation) {
        if (assetRoot == null || resourceLocation == null) {
            return false;
        }

        if (REGISTERED_TEXTURES.contains(resourceLocation)) {
            return true;
        }

        // Both paths are normalized so ".." segments are collapsed before the startsWith test; a
        // location that resolves outside the root this way fails that test and is treated as
        // missing.
        Path normalizedRoot = assetRoot.toAbsolutePath().normalize();
        Path imagePath = normalizedRoot.resolve(resourceLocation.m_135815_()).normalize();
        if (!imagePath.startsWith(normalizedRoot) || !Files.isRegularFile(imagePath)) {
            // Set.add returns false for a location already recorded, so the debug line is written
            // once per location until invalidate or clearTracking clears it.
            if (MISSING_TEXTURES.add(resourceLocation)) {
                Hpslib.LOGGER.debug("Local image texture was not found: resource={}, path={}", resourceLocation, imagePath);
            }
            return false;
        }

        return registerFromFile(resourceLocation, imagePath);
    }

    public static synchronized boolean registerFromFile(ResourceLocation resourceLocation, Path imagePath) {
        if (resourceLocation == null || imagePath == null || !Files.isRegularFile(imagePath)) {
            return false;
        }

        // try-with-resources closes the stream on every path, and catching RuntimeException as
        // well means a decode failure returns false instead of propagating.
        try (InputStream inputStream = Files.newInputStream(imagePath)) {
            NativeImage nativeImage = NativeImage.m_85058_(inputStream);
            Minecraft.m_91087_().m_91097_().m_118495_(resourceLocation, DynamicTextureUtil.createDynamicTexture(resourceLocation.toString(), nativeImage));
            // Recorded only after the texture call returns; removing the location from the missing
            // set lets a later failure be logged again.
            REGISTERED_TEXTURES.add(resourceLocation);
            MISSING_TEXTURES.remove(resourceLocation);
            Hpslib.LOGGER.debug("Registered local image texture: resource={}, path={}", resourceLocation, imagePath);
            return true;
        } catch (IOException | RuntimeException exception) {
            if (MISSING_TEXTURES.add(resourceLocation)) {
                Hpslib.LOGGER.warn("Failed to register local image texture {}", resourceLocation, exception);
            }
            return false;
        }
    }

    /**
     * Forgetting both states makes the next ensureRegistered read the file again instead of
     * returning the cached true.
     */
    public static synchronized void invalidate(ResourceLocation resourceLocation) {
        REGISTERED_TEXTURES.remove(resourceLocation);
        MISSING_TEXTURES.remove(resourceLocation);
    }

    public static synchronized void clearTracking() {
        REGISTERED_TEXTURES.clear();
        MISSING_TEXTURES.clear();
    }
}
