// Stand-in for Minecraft's Language (hpslib build; not the real class): the translation table
// in force; keys without an entry read as themselves.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {

    /**
     * Starts with no entries, so every key reads as itself until m_128114_ replaces it; the game
     * starts with its English table loaded.
     */
    private static Language instance = new Language(Map.of());

    private final Map<String, String> entries;

    public Language(Map<String, String> entries) {
        this.entries = new HashMap<>(entries);
    }

    public static Language getInstance() {
        return instance;
    }

    /** inject */
    public static void m_128114_(Language language) {
        instance = language;
    }

    /** getOrDefault */
    public String m_6834_(String key) {
        return entries.getOrDefault(key, key);
    }

    /** has */
    public boolean m_6722_(String key) {
        return entries.containsKey(key);
    }
}
