/*
 * Tests HpslibUiTheme. Its current() creates config/hpslib/ui.toml filled with defaults and
 * returns a cached PanelTheme, which is read from the file again only after a short interval and
 * only when the file's modification time is newer. merge lays parsed key/value strings over a base
 * theme, and parseColor and parseKeyValueLines are the parsers behind it. FMLPaths.CONFIGDIR is a
 * shared setting, so the first test points it at its own temp folder before anything else.
 */
package org.hp.hpslib.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;
import org.hp.hpslib.render.HpslibUiTheme.BackgroundMode;
import org.hp.hpslib.render.HpslibUiTheme.PanelTheme;
import org.hp.hpslib.render.HpslibUiTheme.ScrollbarMode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HpslibUiThemeTest {
    @TempDir
    Path configDir;

    @Test
    void currentWritesUiTomlAndHotReloads() throws Exception {
        FMLPaths.CONFIGDIR.set(configDir);
        // Outwait any snapshot another test left within the interval.
        Thread.sleep(550);
        Path file = configDir.resolve("hpslib/ui.toml");
        assertEquals(file, HpslibUiTheme.getConfigPath());

        PanelTheme first = HpslibUiTheme.current();
        assertTrue(Files.readString(file).contains("panel_background_mode=texture"));
        assertEquals(PanelTheme.defaults(), first);

        Files.writeString(file, "panel_background_mode = Solid\npanel_background_color=#11223344\nscrollbar_mode=jei\n");
        // Moving the timestamp five seconds ahead makes the edit look newer than the cached
        // snapshot, even if the write lands in the same millisecond as the first one.
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 5000));
        assertSame(first, HpslibUiTheme.current(), "inside the interval the cache answers");
        Thread.sleep(550);
        PanelTheme edited = HpslibUiTheme.current();
        // Mode names match regardless of case, and "Solid" becomes COLOR. The unknown "jei"
        // scrollbar mode ends up as AUTO.
        assertEquals(BackgroundMode.COLOR, edited.panelBackgroundMode());
        assertEquals(0x11223344, edited.panelBackgroundColor());
        assertEquals(ScrollbarMode.AUTO, edited.scrollbarMode());
        assertEquals(configDir.resolve("hpslib/textures"), edited.localTextureDirectory());
    }

    @Test
    void mergeKeepsBaseForMissingBlankOrBadValues() {
        PanelTheme base = PanelTheme.defaults();
        // With nothing to override and no texture folder, or the same one, merge returns the base
        // instance itself. Only a different folder produces a new theme.
        assertSame(base, HpslibUiTheme.merge(base, Map.of(), null));
        assertSame(base, HpslibUiTheme.merge(base, Map.of(), base.localTextureDirectory()));
        assertEquals(Path.of("elsewhere"), HpslibUiTheme.merge(base, Map.of(), Path.of("elsewhere")).localTextureDirectory());

        // A null base starts from the defaults, as the comparisons with base below show.
        PanelTheme merged = HpslibUiTheme.merge(null, Map.of(
                "panel_background_mode", "none",
                "panel_background_texture", "  my.png ",
                "panel_background_color", "#12",
                "scrollbar_mode", "sideways",
                "scrollbar_thumb_color", "0x01020304",
                "header_text_color", "",
                "section_text_color", "#ABCDEF",
                "unknown_key", "x"), null);
        assertEquals(BackgroundMode.TRANSPARENT, merged.panelBackgroundMode());
        assertEquals("my.png", merged.panelBackgroundTexture());
        // "#12" is not a valid colour, so the base colour is kept.
        assertEquals(base.panelBackgroundColor(), merged.panelBackgroundColor());
        assertEquals(ScrollbarMode.AUTO, merged.scrollbarMode());
        assertEquals(0x01020304, merged.scrollbarThumbColor());
        // An empty value clears the colour to null, and resolveHeaderTextColor then returns the
        // caller's fallback, 7 here.
        assertNull(merged.headerTextColor());
        // Six hex digits get a full alpha byte added, giving 0xFFABCDEF.
        assertEquals(0xFFABCDEF, merged.sectionTextColor());
        assertEquals(7, merged.resolveHeaderTextColor(7));
        assertEquals(0xFFABCDEF, merged.resolveSectionTextColor(7));
    }

    @Test
    void parseColorAndLines() {
        assertEquals(0x80000000, HpslibUiTheme.parseColor("0X80000000"));
        assertNull(HpslibUiTheme.parseColor("#0x11223344"), "one prefix only");

        Map<String, String> v = HpslibUiTheme.parseKeyValueLines(List.of("# c", "[ui]", "=x", " Mode = \"texture\" ",
                "color=#FF000000", "quote='half\"", "dup=1", "dup=2", "eq=a=b"));
        // Comment lines, section headers and lines with an empty key are dropped. Keys and values
        // are trimmed, a matching pair of quotes is removed but a lone quote is kept, a repeated
        // key keeps its last value, and only the first '=' splits a line.
        assertEquals(Map.of("Mode", "texture", "color", "#FF000000", "quote", "'half\"", "dup", "2", "eq", "a=b"), v);
    }
}
