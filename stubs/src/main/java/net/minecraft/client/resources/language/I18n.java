// Stand-in for Minecraft's client I18n (hpslib build; not the real class).
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

/** Answers from the language in force, which the host loads from the packs' lang files. */
public class I18n {

    private I18n() {
    }

    /** exists */
    public static boolean m_118936_(String key) {
        return Language.getInstance().m_6722_(key);
    }
}
