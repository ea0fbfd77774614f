// Stand-in for Minecraft's Font (hpslib build; not the real class).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Measures, splits and cuts text with fixed per-character advances: a space 4, narrow marks 2 or
 * 3, a few half-wide letters 4 or 5, other Latin 6, CJK and full-width forms 9; bold adds 1.
 * Section-sign codes take no room.
 */
public class Font {

    /** Host side: the advance of one character in a style. */
    public int charWidth(int codePoint, Style style) {
        int width;
        // The real Font takes each character's advance from the glyph data of the loaded font
        // resources. This stub uses only the fixed table below. Widths measured here, and the line
        // breaks and cuts that depend on them, can therefore differ from the game's for the same
        // text.
        if (codePoint < 0x20) {
            width = 0;
        } else if (codePoint == ' ') {
            width = 4;
        } else if ("!',.:;i|".indexOf(codePoint) >= 0) {
            width = 2;
        } else if ("`l".indexOf(codePoint) >= 0) {
            width = 3;
        } else if ("It[]".indexOf(codePoint) >= 0) {
            width = 4;
        } else if ("\"()*<>fk{}".indexOf(codePoint) >= 0) {
            width = 5;
        } else if (isWide(codePoint)) {
            width = 9;
        } else {
            width = 6;
        }
        return width > 0 && style.m_131154_() ? width + 1 : width;
    }

    private static boolean isWide(int cp) {
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL
                || (cp >= 0x3000 && cp <= 0x303F) || (cp >= 0xFF00 && cp <= 0xFF60);
    }

    /** width of a string */
    public int m_92895_(String text) {
        int[] width = {0};
        StringDecomposer.m_14346_(text, Style.f_131099_, (i, style, cp) -> {
            width[0] += charWidth(cp, style);
            return true;
        });
        return width[0];
    }

    /** width of formatted text */
    public int m_92852_(FormattedText text) {
        int width = 0;
        for (StyledChar c : decompose(text)) {
            width += charWidth(c.codePoint, c.style);
        }
        return width;
    }

    /** width of a character sequence */
    public int m_92724_(FormattedCharSequence text) {
        int[] width = {0};
        text.m_13731_((i, style, cp) -> {
            width[0] += charWidth(cp, style);
            return true;
        });
        return width[0];
    }

    /** plainSubstrByWidth: the longest start of the string that fits */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int end = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int next = i + Character.charCount(cp);
            if (cp == '\u00a7' && next < text.length()) {
                // A formatting code is kept with what follows it and takes no room.
                next++;
            } else {
                width += charWidth(cp, Style.f_131099_);
                if (width > maxWidth) {
                    break;
                }
            }
            i = next;
            end = next;
        }
        return text.substring(0, end);
    }

    /**
     * split: lines no wider than maxWidth where that can be done. A line breaks at its last space
     * (the space is dropped) or, in a word longer than the line, before the character that would
     * overflow; a line feed always breaks. Empty text gives one empty line.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<StyledChar> chars = decompose(text);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (true) {
            int width = 0;
            int lastSpace = -1;
            int end = start;
            int resume = -1;
            while (end < chars.size()) {
                StyledChar c = chars.get(end);
                if (c.codePoint == '\n') {
                    resume = end + 1;
                    break;
                }
                int w = charWidth(c.codePoint, c.style);
                if (width + w > maxWidth && end > start) {
                    if (c.codePoint == ' ') {
                        resume = end + 1;
                    } else if (lastSpace >= 0) {
                        end = lastSpace;
                        resume = lastSpace + 1;
                    } else {
                        resume = end;
                    }
                    break;
                }
                if (c.codePoint == ' ') {
                    lastSpace = end;
                }
                width += w;
                end++;
            }
            lines.add(sequence(chars.subList(start, end)));
            if (resume < 0) {
                return lines;
            }
            start = resume;
        }
    }

    private static List<StyledChar> decompose(FormattedText text) {
        List<StyledChar> chars = new ArrayList<>();
        text.m_7451_((style, content) -> {
            StringDecomposer.m_14346_(content, style, (i, s, cp) -> chars.add(new StyledChar(cp, s)));
            return Optional.empty();
        }, Style.f_131099_);
        return chars;
    }

    private static FormattedCharSequence sequence(List<StyledChar> chars) {
        List<StyledChar> copy = List.copyOf(chars);
        return sink -> {
            for (int i = 0; i < copy.size(); i++) {
                if (!sink.m_6411_(i, copy.get(i).style, copy.get(i).codePoint)) {
                    return false;
                }
            }
            return true;
        };
    }

    private record StyledChar(int codePoint, Style style) {
    }
}
