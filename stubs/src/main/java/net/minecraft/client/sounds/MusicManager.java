// Stand-in for Minecraft's MusicManager (hpslib build; not the real class): the background music
// that plays until told to stop.
package net.minecraft.client.sounds;

import net.minecraft.sounds.SoundEvent;

public class MusicManager {

    private SoundEvent current;
    private int stops;

    /** Host side: background music starts. */
    public void play(SoundEvent music) {
        current = music;
    }

    /** stopPlaying */
    public void m_120186_() {
        current = null;
        stops++;
    }

    /** Host side: the background music playing, or null. */
    public SoundEvent current() {
        return current;
    }

    /** Host side: how often it was told to stop. */
    public int stops() {
        return stops;
    }
}
