/*
 * Tests TextWrapUtil.split, which breaks a Component into lines no wider than a limit. Text
 * without CJK characters goes through the font's own splitting. CJK text goes through a tokenizer
 * that keeps punctuation beside its glyph, keeps ASCII words whole when they fit, and keeps
 * styles. lineCount, drawWrapped and drawWrappedEllipsis all build on split, and hasTranslation
 * checks keys against the client's language files.
 */
package org.hp.hpslib.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.host.MediaHost;

class TextWrapUtilTest {
    final Font font = new Font();

    /**
     * Flattens a FormattedCharSequence into a plain string by visiting each code point, discarding
     * styles.
     */
    static String plain(FormattedCharSequence seq) {
        StringBuilder sb = new StringBuilder();
        seq.m_13731_((i, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }

    List<String> lines(String text, int maxWidth) {
        return TextWrapUtil.split(font, Component.m_237113_(text), maxWidth).stream().map(TextWrapUtilTest::plain).toList();
    }

    static List<String> texts(GuiGraphics gg) {
        // Gives each text call as its text and its third argument, the y coordinate.
        return gg.calls("text").stream().map(c -> c.arg(0) + "@" + c.arg(2)).toList();
    }

    @Test
    void englishGoesThroughTheFontAndCjkThroughTheTokenizer() {
        Component english = Component.m_237113_("the quick brown fox");
        assertEquals(List.of("the quick", "brown", "fox"), lines("the quick brown fox", 50));
        // The English lines must equal what the font itself produces for the same width.
        assertEquals(lines("the quick brown fox", 50),
                font.m_92923_(english, 50).stream().map(TextWrapUtilTest::plain).toList());

        // Closing marks stay with the glyph before them, opening marks with the glyph after.
        assertEquals(List.of("你好，", "世界。", "（测", "试）文", "本"), lines("你好，世界。（测试）文本", 27));
        // ASCII words stay whole; a word wider than the line breaks per character.
        assertEquals(List.of("使用", "JEI插", "件"), lines("使用JEI插件", 30));
        assertEquals(List.of("汉", "ABCDE", "FGHIJ"), lines("汉ABCDEFGHIJ", 30));
        // Both \r\n and \n end a line, and a trailing line break adds no empty line.
        assertEquals(List.of("第一", "第二"), lines("第一\r\n第二\n", 100));
        // The space at the break is dropped instead of starting the next line.
        assertEquals(List.of("中文", "测试"), lines("中文 测试", 18));

        // Styles survive the CJK path.
        Component red = Component.m_237113_("红字").m_130940_(ChatFormatting.RED);
        List<Style> styles = new ArrayList<>();
        TextWrapUtil.split(font, red, 100).get(0).m_13731_((i, style, cp) -> styles.add(style));
        // Index 1 is the second glyph, which must still carry the red formatting, 0xFF5555.
        assertEquals(0xFF5555, styles.get(1).m_131135_());
    }

    @Test
    void degenerateInputs() {
        // A null component gives no lines, while an empty one gives a single empty line.
        assertEquals(List.of(), TextWrapUtil.split(font, null, 10));
        assertEquals(List.of(""), lines("", 10));
        // A negative width still counts as one line.
        assertEquals(1, TextWrapUtil.lineCount(font, Component.m_237113_("x"), -1));
        assertEquals(5, TextWrapUtil.lineCount(font, Component.m_237113_("你好，世界。（测试）文本"), 27));
    }

    @Test
    void drawWrappedAndEllipsis() {
        GuiGraphics gg = new GuiGraphics(320, 240);
        Component english = Component.m_237113_("the quick brown fox");
        // Returns the number of lines drawn. Each line sits 12 below the previous one, at y 10 and
        // 22, and the third line is dropped at maxLines 2.
        assertEquals(2, TextWrapUtil.drawWrapped(gg, font, english, 5, 10, 50, 12, -1, 2));
        assertEquals(List.of("the quick@10", "brown@22"), texts(gg));

        gg = new GuiGraphics(320, 240);
        // When lines are cut off, the last line shown gets "..." appended, giving "brown...".
        assertEquals(2, TextWrapUtil.drawWrappedEllipsis(gg, font, english, 0, 0, 50, 10, -1, 2));
        // With room for all three lines, no ellipsis is added.
        assertEquals(3, TextWrapUtil.drawWrappedEllipsis(gg, font, english, 0, 0, 50, 10, -1, 3));
        assertEquals(2, TextWrapUtil.drawWrappedEllipsis(gg, font, Component.m_237113_("你好，世界。（测试）文本"), 0, 0, 27, 10, -1, 2));
        // At width 6 only one glyph fits per line, so the second line is the ellipsis alone.
        assertEquals(2, TextWrapUtil.drawWrappedEllipsis(gg, font, Component.m_237113_("你好，世界。（测试）文本"), 0, 0, 6, 10, -1, 2));
        assertEquals(List.of("the quick@0", "brown...@10", "the quick@0", "brown@10", "fox@20",
                "你好，@0", "世界...@10", "你@0", "...@10"), texts(gg));
    }

    @Test
    void hasTranslationReadsThePacksLangFiles(@TempDir Path pack) throws Exception {
        Path lang = Files.createDirectories(pack.resolve("assets/hpslib/lang"));
        // The key exists only in this temp pack, so a true result shows the pack's lang file was
        // read.
        Files.writeString(lang.resolve("en_us.json"), "{\"hpslib.test.only\": \"Only in this pack\"}");
        MediaHost.client(pack);
        assertTrue(TextWrapUtil.hasTranslation("hpslib.test.only"));
        assertFalse(TextWrapUtil.hasTranslation("hpslib.test.missing"));
        assertFalse(TextWrapUtil.hasTranslation(""));
    }
}
