// Stand-in for Minecraft's SoundInstance (hpslib build; not the real interface).
package net.minecraft.client.resources.sounds;

import net.minecraft.util.RandomSource;

public interface SoundInstance {

    /** A fresh random source for a sound. */
    static RandomSource m_235150_() {
        return RandomSource.m_216335_(System.nanoTime());
    }

    /** Whether the sound may start while its volume is zero. */
    default boolean m_7767_() {
        return false;
    }

    /** Whether the sound may be played at all. */
    default boolean m_7784_() {
        return true;
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
