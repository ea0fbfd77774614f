// Stand-in for Minecraft's client class Minecraft (hpslib build; not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The client the host sets up: constructing one makes it the instance {@link #m_91087_()} answers
 * (as the game does at start-up); the host fills in the resource manager and anything else.
 */
public class Minecraft {
    private static Minecraft instance;

    /** font */
    public Font f_91062_ = new Font();
    /** Set by the host; null until then, as before the first resource load. */
    public ResourceManager resourceManager;
    public TextureManager textureManager = new TextureManager();
    public Window window = new Window(427, 240);

    // The client loop's parts; the host (stubs.host.ClientHost) sets level, player, paused and
    // the frame's partial tick.
    /** ON_OSX */
    public static final boolean f_91002_ = false;
    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** options */
    public Options f_91066_ = new Options();
    public boolean paused;
    public float frameTime;
    public SoundManager soundManager = new SoundManager();
    public MusicManager musicManager = new MusicManager();
    public RenderBuffers renderBuffers = new RenderBuffers();
    /**
     * ON_OSX is a constant false in this stub, so this render target is always built as on a
     * non-macOS system. The game sets ON_OSX from the operating system it is running on.
     */
    public RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Host side: replaces (or, with null, removes) the running client. */
    public static void setInstance(Minecraft minecraft) {
        instance = minecraft;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** isPaused */
    public boolean m_91104_() {
        return paused;
    }

    /** getFrameTime: the partial tick of the frame being drawn */
    public float m_91296_() {
        return frameTime;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** getMusicManager */
    public MusicManager m_91397_() {
        return musicManager;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getMainRenderTarget */
    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }
}
