// Stand-in for Minecraft's Options (hpslib build; not the real class): the sound sliders.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {

    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    /** getSoundSourceVolume */
    public float m_92147_(SoundSource source) {
        return volumes.getOrDefault(source, 1.0F);
    }

    /** Host side: moves a slider. */
    public void setSoundSourceVolume(SoundSource source, float volume) {
        volumes.put(source, volume);
    }
}
