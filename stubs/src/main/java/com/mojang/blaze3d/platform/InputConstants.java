// Stand-in for Mojang's InputConstants (hpslib build; not the real class).
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        /** getOrCreate: one key per type and value. */
        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(v));
        }
    }

    /**
     * This Key holds only the value, unlike the game's Key, which also keeps its type and name.
     */
    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        /** getValue */
        public int m_84873_() {
            return value;
        }
    }
}
