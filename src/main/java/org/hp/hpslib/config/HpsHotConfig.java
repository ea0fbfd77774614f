/*
 * Loads a key=value text file into a typed settings object and serves it from a lazily refreshed
 * cache. get() checks the file at most once per reload interval and writes defaultContent when the
 * file is absent. It reparses only when the file's modification time or size differs from the
 * cached stamp. Parsing runs parseKeyValueLines and then the caller's parser function; any failure
 * or null result yields defaultsSupplier's value instead of an exception. The static helpers turn
 * raw strings from that map into booleans, bounded numbers and ARGB colors, each returning a
 * fallback on bad input, so a parser function can be built from them.
 */
package org.hp.hpslib.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.util.Mth;
import net.minecraftforge.fml.loading.FMLPaths;

import org.hp.hpslib.Hpslib;
import org.jetbrains.annotations.Nullable;

/**
 * Small helper for hot-reloadable key/value config files.
 *
 * <p>Design goals:
 * - Config files are read on-demand (no permanent file watchers/threads).
 * - Values are cached, but the cache self-invalidates based on file mtime/size.
 * - Parsing is tolerant (bad values fall back to defaults) and errors never crash the game.
 */
public final class HpsHotConfig<T> {
    /**
     * Default minimum gap between disk checks in get(); calls inside this window return the cached
     * value without touching the file.
     */
    public static final long DEFAULT_RELOAD_INTERVAL_MS = 500L;

    private final Path filePath;
    private final String defaultContent;
    /**
     * Produces the value used whenever the file is missing or unreadable, or the parser throws or
     * returns null.
     */
    private final Supplier<T> defaultsSupplier;
    /**
     * Maps the key/value map, with lowercased keys, to T; it may throw or return null, and both
     * cases fall back to defaults.
     */
    private final Function<Map<String, String>, T> parser;
    private final long reloadIntervalMs;

    /**
     * Latest parsed value together with the file stamp it was read from; null until the first
     * get() and again after invalidate(). It is volatile so readers outside the lock see a fully
     * built snapshot.
     */
    private volatile CachedSnapshot<T> cached;
    /**
     * Time of the last disk check, which together with reloadIntervalMs throttles file stat calls.
     * It is written outside the lock, so two callers may both check within the same window.
     */
    private volatile long lastCheckMillis;

    public HpsHotConfig(
            Path filePath,
            String defaultContent,
            Supplier<T> defaultsSupplier,
            Function<Map<String, String>, T> parser
    ) {
        this(filePath, defaultContent, defaultsSupplier, parser, DEFAULT_RELOAD_INTERVAL_MS);
    }

    public HpsHotConfig(
            Path filePath,
            String defaultContent,
            Supplier<T> defaultsSupplier,
            Function<Map<String, String>, T> parser,
            long reloadIntervalMs
    ) {
        this.filePath = Objects.requireNonNull(filePath, "filePath");
        this.defaultContent = Objects.requireNonNull(defaultContent, "defaultContent");
        this.defaultsSupplier = Objects.requireNonNull(defaultsSupplier, "defaultsSupplier");
        this.parser = Objects.requireNonNull(parser, "parser");
        // Intervals below 50 ms are raised to 50, so a value of 10 becomes 50 and get() cannot
        // stat the file on nearly every call.
        this.reloadIntervalMs = Math.max(50L, reloadIntervalMs);
    }

    /**
     * Resolves fileName under an hpslib folder inside Forge's config directory; if that folder is
     * missing, ensureDefaultFile creates it on first use.
     */
    public static Path hpslibFile(String fileName) {
        return FMLPaths.CONFIGDIR.get()
                .resolve("hpslib")
                .resolve(Objects.requireNonNull(fileName, "fileName"));
    }

    public Path path() {
        return filePath;
    }

    /**
     * Returns a cached snapshot, reloading from disk only when the file timestamp/size changed.
     */
    public T get() {
        long now = System.currentTimeMillis();
        CachedSnapshot<T> snapshot = cached;

        // Fast path: with a snapshot present and less than reloadIntervalMs since the last check
        // (for example 300 ms after a check with the default 500), no file access happens.
        if (snapshot != null && (now - lastCheckMillis) < reloadIntervalMs) {
            return snapshot.value();
        }

        // Stamped before the disk check, so other callers in this window take the fast path even
        // if the check below throws.
        lastCheckMillis = now;

        try {
            if (!Files.exists(filePath)) {
                ensureDefaultFile();
            }

            // A file still absent after ensureDefaultFile gets stamp -1/-1. parseFile then returns
            // defaults, and the stored -1/-1 stamp keeps matching on later checks until the file
            // appears.
            long mtime = Files.exists(filePath)
                    ? Files.getLastModifiedTime(filePath).toMillis()
                    : -1L;
            long size = Files.exists(filePath)
                    ? Files.size(filePath)
                    : -1L;

            if (snapshot != null && snapshot.lastModifiedMillis() == mtime && snapshot.fileSize() == size) {
                return snapshot.value();
            }

            // Double-checked: another thread may have reloaded while this one waited for the lock,
            // so the stamp is compared again against the current snapshot before parsing.
            synchronized (this) {
                snapshot = cached;
                if (snapshot != null && snapshot.lastModifiedMillis() == mtime && snapshot.fileSize() == size) {
                    return snapshot.value();
                }

                T loaded = parseFile();
                // The stamp is the one taken before parsing (after any default file was written),
                // so a file rewritten while it was parsed no longer matches and is read again.
                cached = new CachedSnapshot<>(loaded, mtime, size);
                return loaded;
            }
        } catch (Exception e) {
            Hpslib.LOGGER.warn("Failed to read hot config {}, falling back to defaults: {}", filePath, e.getMessage());
            T fallback = defaultsSupplier.get();
            // The fallback is cached with stamp -1/-1, so the first check after the interval that
            // finds a real file sees a mismatch and retries the load.
            cached = new CachedSnapshot<>(fallback, -1L, -1L);
            return fallback;
        }
    }

    /**
     * Forces the next get() past the throttle and into a reparse, since no snapshot remains to
     * compare against.
     */
    public void invalidate() {
        cached = null;
        lastCheckMillis = 0L;
    }

    private void ensureDefaultFile() {
        try {
            Path parent = filePath.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // CREATE_NEW fails rather than overwriting if the file appeared in the meantime, so an
            // existing file is not replaced; that failure is swallowed below.
            Files.writeString(filePath, defaultContent, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
        } catch (Exception e) {
            // Another thread/process may have created the file first. Ignore.
        }
    }

    /**
     * Returns defaults rather than throwing: a missing file, an I/O error, a parser exception and
     * a null parser result all end in defaultsSupplier.get().
     */
    private T parseFile() {
        if (!Files.exists(filePath)) {
            return defaultsSupplier.get();
        }

        try {
            List<String> lines = Files.readAllLines(filePath, StandardCharsets.UTF_8);
            // Keys are lowercased here, so a parser must look up lowercase names whatever case the
            // file uses.
            Map<String, String> map = parseKeyValueLines(lines, true);
            T parsed = parser.apply(map);
            return parsed != null ? parsed : defaultsSupplier.get();
        } catch (Exception e) {
            Hpslib.LOGGER.warn("Failed to parse hot config {}: {}", filePath, e.getMessage());
            return defaultsSupplier.get();
        }
    }

    private record CachedSnapshot<T>(T value, long lastModifiedMillis, long fileSize) {
    }

    // --- Parsing helpers (simple key=value files) ---

    public static Map<String, String> parseKeyValueLines(@Nullable List<String> lines, boolean lowercaseKeys) {
        // Trims each line, skips blanks and lines starting with # or ;, and splits at the first
        // '=', so a=b=c gives key a and value b=c. Lines without '=', or starting with it (an
        // empty key), are dropped. A repeated key keeps its last value, and a null list or null
        // lines are tolerated.
        Map<String, String> values = new HashMap<>();
        if (lines == null) {
            return values;
        }

        for (String rawLine : lines) {
            if (rawLine == null) {
                continue;
            }

            String line = rawLine.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }

            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }

            String key = line.substring(0, eq).trim();
            if (lowercaseKeys) {
                key = key.toLowerCase(Locale.ROOT);
            }

            // The value is trimmed, then either unquoted or cut at an inline comment by
            // stripValue; for example size = 4 # small gives 4.
            String val = stripValue(line.substring(eq + 1).trim());
            values.put(key, val);
        }

        return values;
    }

    /**
     * Accepts 1/true/yes/on and 0/false/no/off in any case after trimming; anything else,
     * including an all-space string, returns fallback.
     */
    public static boolean parseBoolean(@Nullable String raw, boolean fallback) {
        if (raw == null || raw.isEmpty()) {
            return fallback;
        }

        return switch (raw.trim().toLowerCase(Locale.ROOT)) {
            case "1", "true", "yes", "on" -> true;
            case "0", "false", "no", "off" -> false;
            default -> fallback;
        };
    }

    public static int parseInt(@Nullable String raw, int fallback, int min, int max) {
        if (raw == null || raw.isEmpty()) {
            return fallback;
        }

        try {
            // Text that is not an integer, such as 4.5 or 12abc, returns fallback; a parsed number
            // is passed with min and max to Mth.m_14045_.
            return Mth.m_14045_(Integer.parseInt(raw.trim()), min, max);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    public static float parseFloat(@Nullable String raw, float fallback, float min, float max) {
        if (raw == null || raw.isEmpty()) {
            return fallback;
        }

        try {
            float parsed = Float.parseFloat(raw.trim());
            // Rejects NaN and infinities before min and max are applied; for example 1e999 parses
            // to Infinity and returns fallback.
            if (!Float.isFinite(parsed)) {
                return fallback;
            }
            return Mth.m_14036_(parsed, min, max);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    public static double parseDouble(@Nullable String raw, double fallback, double min, double max) {
        if (raw == null || raw.isEmpty()) {
            return fallback;
        }

        try {
            double parsed = Double.parseDouble(raw.trim());
            // Same finite check as parseFloat, so NaN or overflowing input such as 1e999 returns
            // fallback.
            if (!Double.isFinite(parsed)) {
                return fallback;
            }
            return Mth.m_14008_(parsed, min, max);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Returns null for null, blank or wrongly sized input. After an optional # or 0x prefix, six
     * hex digits gain an FF alpha, so #FF8800 becomes FFFF8800.
     */
    public static @Nullable Integer parseColor(@Nullable String raw) {
        if (raw == null) {
            return null;
        }

        String text = raw.trim();
        if (text.isEmpty()) {
            return null;
        }

        // Accept #RRGGBB, #AARRGGBB, 0xRRGGBB, 0xAARRGGBB (prefix optional).
        if (text.startsWith("#")) {
            text = text.substring(1);
        } else if (text.startsWith("0x") || text.startsWith("0X")) {
            text = text.substring(2);
        }

        if (text.length() == 6) {
            text = "FF" + text;
        } else if (text.length() != 8) {
            return null;
        }

        try {
            // Parsed as a long because eight hex digits can exceed the int range; the cast keeps
            // the low 32 bits, so FFFF8800 becomes a negative int with the same bit pattern.
            return (int) Long.parseLong(text, 16);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * A value wrapped in matching double or single quotes loses its quotes and skips comment
     * stripping, so a '#' inside quotes survives. Otherwise text from the first '#' onward is
     * dropped. The exception is a value starting with '#' that is 7 or 9 characters long, which
     * keeps #RRGGBB and #AARRGGBB intact.
     */
    private static String stripValue(String raw) {
        String value = raw;

        // Allow quoted strings.
        if (value.length() >= 2) {
            if ((value.startsWith("\"") && value.endsWith("\""))
                    || (value.startsWith("'") && value.endsWith("'"))) {
                return value.substring(1, value.length() - 1).trim();
            }
        }

        // Strip inline comments, but preserve hex colors that start with '#'.
        int hash = value.indexOf('#');
        if (hash >= 0) {
            if (!(hash == 0 && isHexColorPrefix(value))) {
                value = value.substring(0, hash).trim();
            }
        }

        return value;
    }

    private static boolean isHexColorPrefix(String text) {
        int len = text.length();
        return len == 7 || len == 9; // "#RRGGBB" or "#AARRGGBB"
    }
}
