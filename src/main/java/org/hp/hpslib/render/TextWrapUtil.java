/*
 * Wraps chat components into width-limited lines and draws them, with a custom layout path only
 * for text that contains CJK or full-width characters; any other text is passed straight to the
 * font's own call. On the custom path the component is flattened into styled code points, grouped
 * into unbreakable tokens, and greedily packed into lines. Tokens keep ASCII words whole, attach
 * closing punctuation to what precedes it, and attach opening brackets to what follows. The
 * drawing helpers and lineCount all go through split, so they share one layout.
 */
package org.hp.hpslib.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

/**
 * Text layout that respects Chinese/Japanese spacing norms (no synthetic spaces between CJK glyphs)
 * while keeping English and other space-delimited words as whole tokens when possible.
 */
public final class TextWrapUtil {

    private static final String ELLIPSIS = "...";

    /**
     * Punctuation that must not begin a line; tokenize appends such a character to the token
     * before it.
     */
    private static final String NO_LINE_START_CHARS = "、，。：；！？）》】」』”’％.,:;!?)]}%";
    /**
     * Opening brackets and quotes that must not end a line; tokenize glues such a character to the
     * token after it.
     */
    private static final String NO_LINE_END_CHARS = "（《【「『“‘([";

    private TextWrapUtil() {}

    /**
     * Returns no lines for null text or a non-positive width, and exactly one empty line for empty
     * text, so callers can tell the two cases apart.
     */
    public static List<FormattedCharSequence> split(Font font, Component text, int maxWidth) {
        if (text == null || maxWidth <= 0) {
            return List.of();
        }

        String plain = text.getString();
        if (plain.isEmpty()) {
            return List.of(FormattedCharSequence.f_13691_);
        }

        if (!containsCjk(plain)) {
            return font.m_92923_(text, maxWidth);
        }

        // The StyledChar list can still come out empty when the text holds only carriage returns,
        // which collectStyledChars drops.
        List<StyledChar> chars = collectStyledChars(text);
        if (chars.isEmpty()) {
            return List.of(FormattedCharSequence.f_13691_);
        }

        return packLines(font, tokenize(chars), maxWidth);
    }

    /**
     * Draws at most maxLines lines, each lineHeight below the previous one, and returns how many
     * were drawn; any extra lines are dropped without a marker.
     */
    public static int drawWrapped(GuiGraphics gg, Font font, Component text, int x, int y, int maxWidth, int lineHeight, int color, int maxLines) {
        if (maxLines <= 0 || maxWidth <= 0 || text == null) {
            return 0;
        }
        List<FormattedCharSequence> lines = split(font, text, maxWidth);
        int drawn = Math.min(lines.size(), maxLines);
        for (int i = 0; i < drawn; i++) {
            gg.m_280649_(font, lines.get(i), x, y + i * lineHeight, color, false);
        }
        return drawn;
    }

    /**
     * When the text needs more than maxLines lines, draws maxLines - 1 full lines and replaces the
     * last visible line with a shortened copy ending in the ellipsis.
     */
    public static int drawWrappedEllipsis(GuiGraphics gg, Font font, Component text, int x, int y, int maxWidth, int lineHeight, int color, int maxLines) {
        if (maxLines <= 0 || maxWidth <= 0 || text == null) {
            return 0;
        }

        List<FormattedCharSequence> lines = split(font, text, maxWidth);
        if (lines.size() <= maxLines) {
            for (int i = 0; i < lines.size(); i++) {
                gg.m_280649_(font, lines.get(i), x, y + i * lineHeight, color, false);
            }
            return lines.size();
        }

        for (int i = 0; i < maxLines - 1; i++) {
            gg.m_280649_(font, lines.get(i), x, y + i * lineHeight, color, false);
        }

        // The last visible line is rebuilt from plain code points and drawn as a String, so that
        // line loses its per-character styles and shows only the given color.
        String trailer = extractPlainText(lines.get(maxLines - 1));
        trailer = truncateLine(font, trailer, maxWidth);
        gg.m_280056_(font, trailer, x, y + (maxLines - 1) * lineHeight, color, false);
        return maxLines;
    }

    /**
     * Never returns less than 1, even for null text or a zero width, so it can size a box
     * directly.
     */
    public static int lineCount(Font font, Component text, int maxWidth) {
        if (text == null || maxWidth <= 0) {
            return 1;
        }
        return Math.max(1, split(font, text, maxWidth).size());
    }

    public static boolean hasTranslation(String key) {
        return key != null && !key.isEmpty() && I18n.m_118936_(key);
    }

    private static boolean containsCjk(String s) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (isCjk(cp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the Han, Hiragana, Katakana and Hangul scripts as CJK, plus every code point in the
     * two fixed ranges.
     */
    private static boolean isCjk(int cp) {
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        return script == Character.UnicodeScript.HAN
                || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA
                || script == Character.UnicodeScript.HANGUL
                || (cp >= 0x3000 && cp <= 0x303F)
                || (cp >= 0xFF00 && cp <= 0xFFEF);
    }

    /**
     * Visits each styled segment of the component and splits it into code points that keep their
     * segment's style; carriage returns are dropped, so CRLF behaves like a lone newline, and
     * returning an empty Optional keeps the visit going.
     */
    private static List<StyledChar> collectStyledChars(Component text) {
        List<StyledChar> out = new ArrayList<>();
        text.m_7451_((style, content) -> {
            StringDecomposer.m_14346_(content, style, (index, st, codePoint) -> {
                if (codePoint != '\r') {
                    out.add(new StyledChar(codePoint, st));
                }
                return true;
            });
            return Optional.empty();
        }, Style.f_131099_);
        return out;
    }

    /**
     * First pass: each newline becomes its own token, each run of ASCII word characters becomes
     * one token, and every other code point, CJK included, becomes a single-character token.
     */
    private static List<List<StyledChar>> tokenize(List<StyledChar> chars) {
        List<List<StyledChar>> raw = new ArrayList<>();
        for (int i = 0; i < chars.size(); ) {
            StyledChar sc = chars.get(i);
            int cp = sc.codePoint();
            if (cp == '\n') {
                raw.add(List.of(sc));
                i++;
                continue;
            }
            if (isAsciiWordPart(cp)) {
                List<StyledChar> word = new ArrayList<>();
                while (i < chars.size() && isAsciiWordPart(chars.get(i).codePoint())) {
                    word.add(chars.get(i));
                    i++;
                }
                raw.add(word);
                continue;
            }
            raw.add(List.of(sc));
            i++;
        }

        // Second pass merges punctuation: for "「你好」。" the raw tokens 「 你 好 」 。 become [「你] and
        // [好」。]. Newline tokens are never merged into another token.
        List<List<StyledChar>> merged = new ArrayList<>(raw.size());
        for (int i = 0; i < raw.size(); i++) {
            List<StyledChar> token = raw.get(i);
            if (token.size() == 1 && token.get(0).codePoint() == '\n') {
                merged.add(token);
                continue;
            }
            // A no-line-start character directly after a newline stays a separate token, so it
            // cannot join the text before the line break.
            if (token.size() == 1 && isNoLineStart(token.get(0).codePoint()) && !merged.isEmpty()) {
                List<StyledChar> prev = merged.get(merged.size() - 1);
                if (prev.size() == 1 && prev.get(0).codePoint() == '\n') {
                    merged.add(token);
                    continue;
                }
                List<StyledChar> combined = new ArrayList<>(prev.size() + 1);
                combined.addAll(prev);
                combined.add(token.get(0));
                merged.set(merged.size() - 1, combined);
                continue;
            }
            // Consecutive openers chain together until a non-opener token is absorbed; the chain
            // stops before a newline, and an opener at the very end of the text stays alone.
            if (token.size() == 1 && isNoLineEnd(token.get(0).codePoint()) && i + 1 < raw.size()) {
                List<StyledChar> combined = new ArrayList<>();
                combined.add(token.get(0));
                while (i + 1 < raw.size()) {
                    List<StyledChar> next = raw.get(i + 1);
                    if (next.size() == 1 && next.get(0).codePoint() == '\n') {
                        break;
                    }
                    combined.addAll(next);
                    i++;
                    if (next.size() == 1 && isNoLineEnd(next.get(0).codePoint())) {
                        continue;
                    }
                    break;
                }
                merged.add(combined);
                continue;
            }
            merged.add(token);
        }
        return merged;
    }

    /**
     * Greedy packing: a token goes onto the current line if it fits, otherwise the line is flushed
     * with trailing spaces trimmed and the token starts a new line. A newline token flushes the
     * line as it is, so two newlines in a row give an empty line.
     */
    private static List<FormattedCharSequence> packLines(Font font, List<List<StyledChar>> tokens, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        List<StyledChar> line = new ArrayList<>();
        int lineWidth = 0;

        for (List<StyledChar> token : tokens) {
            if (token.size() == 1 && token.get(0).codePoint() == '\n') {
                out.add(toSequence(line));
                line = new ArrayList<>();
                lineWidth = 0;
                continue;
            }

            // Spaces at the start of a line are skipped, including a space that caused the
            // previous line to wrap.
            if (line.isEmpty() && token.size() == 1 && token.get(0).codePoint() == ' ') {
                continue;
            }

            int tokenWidth = measureWidth(font, token);
            if (!line.isEmpty() && lineWidth + tokenWidth > maxWidth) {
                trimTrailingSpaces(line);
                out.add(toSequence(line));
                line = new ArrayList<>();
                lineWidth = 0;
                if (token.size() == 1 && token.get(0).codePoint() == ' ') {
                    continue;
                }
            }

            // A single token wider than the line is broken per character.
            if (line.isEmpty() && tokenWidth > maxWidth && token.size() > 1) {
                // Leaves the token's tail in line with lineWidth updated, so later tokens can
                // continue on that line; a one-character token wider than maxWidth is never split
                // and sits alone on an overflowing line.
                for (StyledChar sc : token) {
                    int charWidth = measureCharWidth(font, sc);
                    if (!line.isEmpty() && lineWidth + charWidth > maxWidth) {
                        out.add(toSequence(line));
                        line = new ArrayList<>();
                        lineWidth = 0;
                    }
                    line.add(sc);
                    lineWidth += charWidth;
                }
                continue;
            }

            line.addAll(token);
            lineWidth += tokenWidth;
        }

        if (!line.isEmpty()) {
            trimTrailingSpaces(line);
            out.add(toSequence(line));
        }
        // Guarantees at least one line, for example when the text was only spaces.
        if (out.isEmpty()) {
            out.add(FormattedCharSequence.f_13691_);
        }
        return out;
    }

    private static void trimTrailingSpaces(List<StyledChar> line) {
        while (!line.isEmpty() && line.get(line.size() - 1).codePoint() == ' ') {
            line.remove(line.size() - 1);
        }
    }

    private static int measureWidth(Font font, List<StyledChar> chars) {
        return font.m_92724_(toSequence(chars));
    }

    private static int measureCharWidth(Font font, StyledChar sc) {
        // Measures one code point with its own style, because styles such as bold can change its
        // width.
        return font.m_92724_(sink -> sink.m_6411_(0, sc.style(), sc.codePoint()));
    }

    /**
     * Takes a snapshot with List.copyOf, so the returned sequence does not change when the caller
     * keeps editing the list; indexes run from 0 within each line.
     */
    private static FormattedCharSequence toSequence(List<StyledChar> chars) {
        if (chars.isEmpty()) {
            return FormattedCharSequence.f_13691_;
        }
        List<StyledChar> copy = List.copyOf(chars);
        return sink -> {
            for (int i = 0; i < copy.size(); i++) {
                StyledChar sc = copy.get(i);
                if (!sink.m_6411_(i, sc.style(), sc.codePoint())) {
                    return false;
                }
            }
            return true;
        };
    }

    /**
     * Characters kept inside one unbreakable word: ASCII letters and digits plus number
     * punctuation, so a value like "3.5%" or "10×2" never splits across lines.
     */
    private static boolean isAsciiWordPart(int cp) {
        return (cp >= '0' && cp <= '9')
                || (cp >= 'A' && cp <= 'Z')
                || (cp >= 'a' && cp <= 'z')
                || cp == '+'
                || cp == '-'
                || cp == '–'
                || cp == '.'
                || cp == '%'
                || cp == '×'
                || cp == '/';
    }

    /**
     * Code points above 0xFFFF are rejected first, since casting them to char would keep only
     * their low 16 bits and could match a listed character.
     */
    private static boolean isNoLineStart(int cp) {
        return cp <= 0xFFFF && NO_LINE_START_CHARS.indexOf((char) cp) >= 0;
    }

    private static boolean isNoLineEnd(int cp) {
        return cp <= 0xFFFF && NO_LINE_END_CHARS.indexOf((char) cp) >= 0;
    }

    private static String extractPlainText(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.m_13731_((index, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }

    /**
     * Cuts the line to maxWidth minus the ellipsis width, trims surrounding whitespace, then
     * appends the ellipsis; if the width cannot hold more than the ellipsis, the ellipsis alone is
     * returned and may overflow.
     */
    private static String truncateLine(Font font, String line, int maxWidth) {
        int ellipsisWidth = font.m_92895_(ELLIPSIS);
        if (maxWidth <= ellipsisWidth) {
            return ELLIPSIS;
        }
        String trimmed = font.m_92834_(line, maxWidth - ellipsisWidth).trim();
        return trimmed + ELLIPSIS;
    }

    /**
     * A code point paired with the style it was visited with, the unit that tokenize groups and
     * packLines measures.
     */
    private record StyledChar(int codePoint, Style style) {}
}
