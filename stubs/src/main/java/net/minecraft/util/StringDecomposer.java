// Stand-in for Minecraft's StringDecomposer (hpslib build; not the real class).
package net.minecraft.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

/** Walks strings by code point; the formatted walk reads and drops section-sign codes. */
public final class StringDecomposer {
    private static final char FORMAT_MARK = '\u00a7';
    private static final int REPLACEMENT = 0xFFFD;

    private StringDecomposer() {
    }

    /**
     * iterateFormatted: a section sign and the code after it are not passed on; a known code
     * changes the style for what follows (reset goes back to the given style).
     */
    public static boolean m_14346_(String text, Style style, FormattedCharSink sink) {
        Style current = style;
        for (int i = 0; i < text.length(); ) {
            char c = text.charAt(i);
            if (c == FORMAT_MARK) {
                if (i + 1 >= text.length()) {
                    break;
                }
                ChatFormatting format = byCode(text.charAt(i + 1));
                if (format != null) {
                    current = format == ChatFormatting.RESET ? style : current.m_131157_(format);
                }
                i += 2;
                continue;
            }
            int cp = codePointAt(text, i);
            if (!sink.m_6411_(i, current, cp)) {
                return false;
            }
            i += cp > 0xFFFF ? 2 : 1;
        }
        return true;
    }

    private static int codePointAt(String text, int i) {
        char c = text.charAt(i);
        if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
            return Character.toCodePoint(c, text.charAt(i + 1));
        }
        return Character.isSurrogate(c) ? REPLACEMENT : c;
    }

    private static ChatFormatting byCode(char code) {
        char lower = Character.toLowerCase(code);
        for (ChatFormatting format : ChatFormatting.values()) {
            if (format.m_178510_() == lower) {
                return format;
            }
        }
        return null;
    }
}
