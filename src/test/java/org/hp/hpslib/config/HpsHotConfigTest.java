/*
 * Each test points the config folder at a fresh temporary directory, so hpslibFile resolves there
 * and default files never carry over between tests. parse turns the read key-value map into a
 * Shake with fixed defaults and ranges. The tests check when HpsHotConfig rereads its file: on the
 * first read, after the interval, after deletion, and after invalidate when the file's stamps have
 * not changed. The last two tests check the line parser and the single-value parsers directly.
 */
package org.hp.hpslib.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HpsHotConfigTest {
    record Shake(boolean enabled, float intensity, int ticks) {
    }

    /**
     * DEFAULT_TEXT parses to DEFAULTS, so a freshly written default file reads the same as the
     * fallback.
     */
    static final String DEFAULT_TEXT = "# camera shake\nenabled=true\nintensity=1.0\nticks=20\n";
    static final Shake DEFAULTS = new Shake(true, 1.0F, 20);

    @TempDir
    Path configDir;

    @BeforeEach
    void setUp() {
        FMLPaths.CONFIGDIR.set(configDir);
    }

    static Shake parse(Map<String, String> v) {
        return new Shake(HpsHotConfig.parseBoolean(v.get("enabled"), DEFAULTS.enabled()),
                HpsHotConfig.parseFloat(v.get("intensity"), DEFAULTS.intensity(), 0F, 2F),
                HpsHotConfig.parseInt(v.get("ticks"), DEFAULTS.ticks(), 5, 120));
    }

    @Test
    void writesDefaultFileAndPicksUpEditsAfterTheInterval() throws Exception {
        HpsHotConfig<Shake> config = new HpsHotConfig<>(HpsHotConfig.hpslibFile("camera.toml"), DEFAULT_TEXT,
                () -> DEFAULTS, HpsHotConfigTest::parse, 0);
        Path file = configDir.resolve("hpslib/camera.toml");
        assertEquals(file, config.path());

        assertEquals(DEFAULTS, config.get());
        assertEquals(DEFAULT_TEXT, Files.readString(file));

        // Out-of-range values clamp, bad ones fall back, unknown words keep the fallback.
        Files.writeString(file, "ENABLED = off\nintensity=9.5\nticks=lots\n");
        assertEquals(DEFAULTS, config.get(), "inside the interval the cache answers");
        Thread.sleep(70);
        // ENABLED is read as enabled and off as false, 9.5 clamps to the upper bound 2.0, and lots
        // cannot be parsed, so ticks keeps 20.
        assertEquals(new Shake(false, 2.0F, 20), config.get());

        // A deleted file is written again with the default text.
        Files.delete(file);
        Thread.sleep(70);
        assertEquals(DEFAULTS, config.get());
        assertEquals(DEFAULT_TEXT, Files.readString(file));
    }

    @Test
    void sameStampsNeedInvalidateAndFailuresFallBack() throws Exception {
        Path file = configDir.resolve("a.toml");
        Files.writeString(file, "ticks=30\n");
        HpsHotConfig<Shake> config = new HpsHotConfig<>(file, "", () -> DEFAULTS, HpsHotConfigTest::parse, 50);
        assertEquals(30, config.get().ticks());

        // Same size and modification time: unseen until invalidate().
        FileTime stamp = Files.getLastModifiedTime(file);
        Files.writeString(file, "ticks=40\n");
        Files.setLastModifiedTime(file, stamp);
        Thread.sleep(70);
        // ticks=30 and ticks=40 have the same length, so with the time put back, neither the size
        // nor the time shows a change.
        assertEquals(30, config.get().ticks());
        config.invalidate();
        assertEquals(40, config.get().ticks());

        // A parser that throws, or one that returns null, leaves the supplier's defaults in place.
        assertEquals(DEFAULTS, new HpsHotConfig<Shake>(file, "", () -> DEFAULTS, v -> {
            throw new IllegalStateException("bad");
        }).get());
        assertEquals(DEFAULTS, new HpsHotConfig<Shake>(file, "", () -> DEFAULTS, v -> null).get());
    }

    @Test
    void keyValueLines() {
        Map<String, String> v = HpsHotConfig.parseKeyValueLines(List.of(
                "# comment", "; comment", "", "=novalue", "no equals", "[section]",
                "Key=a=b", "key = later  # trailing note", "quoted = \" x # y \"", "single='z'",
                "color=#FF8800", "argb=#80FF8800", "colorNote=#FF8800 # note", "plain=value"), true);
        // Comments, blank lines, sections, and lines without a key or an equals sign are dropped.
        // Keys are lower-cased, a later key wins over an earlier one, a trailing # note is cut,
        // and quotes are removed along with the spaces inside them. A value that is wholly a
        // colour keeps its #, but with a note after a colour the value comes back empty.
        assertEquals(Map.of("key", "later", "quoted", "x # y", "single", "z", "color", "#FF8800",
                "argb", "#80FF8800", "colornote", "", "plain", "value"), v);
        assertEquals("A", HpsHotConfig.parseKeyValueLines(List.of("Up=A"), false).get("Up"));
    }

    @Test
    void valueParsers() {
        assertTrue(HpsHotConfig.parseBoolean(" YES ", false));
        assertTrue(HpsHotConfig.parseBoolean("maybe", true));
        // " -3 " trims to -3 and clamps up to 5, while "1.5" is not an int, so the fallback 20
        // comes back.
        assertEquals(5, HpsHotConfig.parseInt(" -3 ", 20, 5, 120));
        assertEquals(20, HpsHotConfig.parseInt("1.5", 20, 5, 120));
        assertEquals(1F, HpsHotConfig.parseFloat("NaN", 1F, 0F, 2F));
        assertEquals(2.0, HpsHotConfig.parseDouble("3e2", 1.0, 0.0, 2.0));
        // Six hex digits get an opaque FF alpha and eight keep their own alpha; three digits or a
        // non-hex digit give null.
        assertEquals(0xFFFF8800, HpsHotConfig.parseColor("#FF8800"));
        assertEquals(0x80FF8800, HpsHotConfig.parseColor("0x80FF8800"));
        assertNull(HpsHotConfig.parseColor("#FFF"));
        assertNull(HpsHotConfig.parseColor("#GG8800"));
    }
}
