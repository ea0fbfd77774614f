// Stand-in for Minecraft's SoundSource (hpslib build; not the real enum).
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * The game's enum has more sources than these three.
     */
    MASTER, MUSIC, PLAYERS
}
