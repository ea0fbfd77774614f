// Stand-in for Minecraft's RandomSource (hpslib build; not the real class): a seeded
// java.util.Random behind the game's names.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public float m_188501_() {
                return random.nextFloat();
            }

            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }
        };
    }

    /** nextFloat */
    float m_188501_();

    /** nextInt(bound) */
    int m_188503_(int bound);
}
