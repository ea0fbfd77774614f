// Stand-in for Mojang's game Window (hpslib build; not the real class).
package com.mojang.blaze3d.platform;

/** Only the GUI-scaled size; the host sets it. */
public class Window {
    /**
     * These are public and set by the host, unlike the game, which works them out from the
     * framebuffer size and GUI scale.
     */
    public int guiScaledWidth;
    public int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiScaledWidth;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiScaledHeight;
    }
}
