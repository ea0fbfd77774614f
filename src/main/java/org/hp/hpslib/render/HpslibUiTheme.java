/*
 * Supplies the shared panel and scrollbar look as an immutable PanelTheme, read from a key=value
 * file under the Forge config directory. current() is the entry point: it checks the file's
 * modification time at most every 500 ms and reparses only when that time changes, caching the
 * result with the time it belongs to. loadGlobal writes a sample file on first use, and otherwise
 * parses lines with parseKeyValueLines and overlays them on the defaults through merge. Bad values
 * or a failed read fall back field by field or to the whole default theme, so callers always get a
 * complete theme.
 */
package org.hp.hpslib.render;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.hp.hpslib.Hpslib;
import org.jetbrains.annotations.Nullable;

/**
 * 共享界面外观配置器
 * <p>
 * 配置文件位于 {@code config/hpslib/ui.toml}（不存在时自动生成示例）。
 * 修改保存后约 0.5 秒自动生效，无需重启游戏。
 * <p>
 * 资源包作者可直接覆盖以下内置贴图：
 * <pre>
 * assets/hpslib/textures/gui/panel_background.png  (16x16, 2px 边框)
 * assets/hpslib/textures/gui/slot_frame.png        (18x18)
 * assets/hpslib/textures/gui/scrollbar_track.png   (14x14, 2px 边框)
 * assets/hpslib/textures/gui/scrollbar_thumb.png   (12x14, 2px 边框)
 * </pre>
 * 亦可直接在 {@code config/hpslib/textures/} 下放入自定义 PNG，再通过
 * {@code panel_background_texture} 等字段引用为文件名即可。
 */
public final class HpslibUiTheme {

    // ---------------------------------------------------------------------------------------------
    // 内置贴图资源位置
    // ---------------------------------------------------------------------------------------------

    public static final String DEFAULT_PANEL_TEXTURE = "hpslib:textures/gui/panel_background.png";
    public static final String DEFAULT_SLOT_TEXTURE = "hpslib:textures/gui/slot_frame.png";
    /**
     * Resource locations in namespace:path form; the track and thumb defaults also appear in
     * defaults() and in the generated sample file.
     */
    public static final String DEFAULT_SCROLLBAR_TRACK_TEXTURE = "hpslib:textures/gui/scrollbar_track.png";
    public static final String DEFAULT_SCROLLBAR_THUMB_TEXTURE = "hpslib:textures/gui/scrollbar_thumb.png";

    /** 配置热加载检测间隔（毫秒） */
    private static final long RELOAD_CHECK_INTERVAL_MS = 500L;

    /**
     * Holds only static members and nested types, so it is never instantiated.
     */
    private HpslibUiTheme() {
    }

    // ---------------------------------------------------------------------------------------------
    // 配置枚举与数据结构
    // ---------------------------------------------------------------------------------------------

    /**
     * 面板背景渲染模式
     */
    public enum BackgroundMode {
        /** 使用贴图渲染（可由资源包直接替换内置贴图，亦可改用自定义贴图路径） */
        TEXTURE,
        /** 完全透明 */
        TRANSPARENT,
        /** 使用配置中自定义的纯色填充与边框 */
        COLOR;

        /**
         * Returns null for null, blank or unrecognised text so that merge keeps the base mode;
         * e.g. "  Solid " trims and lowercases to "solid", which gives COLOR, while "none" is an
         * alias for TRANSPARENT.
         */
        @Nullable
        public static BackgroundMode parse(@Nullable String raw) {
            if (raw == null || raw.isBlank()) {
                return null;
            }
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "texture" -> TEXTURE;
                case "transparent", "none" -> TRANSPARENT;
                case "color", "solid" -> COLOR;
                default -> null;
            };
        }
    }

    /**
     * 滚动条模式
     */
    public enum ScrollbarMode {
        /** 优先使用 JEI 原生贴图（JEI 运行时），否则回退到可配置贴图 */
        AUTO,
        /** 始终使用配置中的贴图 */
        TEXTURE,
        /** 使用配置中自定义的纯色轨道与滑块 */
        COLOR;

        /**
         * Same rules as BackgroundMode.parse; "jei" is accepted as an alias for AUTO, and anything
         * unrecognised yields null.
         */
        @Nullable
        public static ScrollbarMode parse(@Nullable String raw) {
            if (raw == null || raw.isBlank()) {
                return null;
            }
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "auto", "jei" -> AUTO;
                case "texture" -> TEXTURE;
                case "color", "solid" -> COLOR;
                default -> null;
            };
        }
    }

    /**
     * 单个主题快照（不可变，便于跨渲染线程安全读取）
     *
     * @param panelBackgroundMode          面板背景模式
     * @param panelBackgroundTexture       面板背景贴图定位（资源路径或本地文件名）
     * @param panelBackgroundColor         面板背景填充颜色（ARGB）
     * @param panelBorderTopLeftColor      面板左上边框颜色（ARGB）
     * @param panelBorderBottomRightColor  面板右下边框颜色（ARGB）
     * @param scrollbarMode                滚动条模式
     * @param scrollbarTrackTexture        滚动条轨道贴图
     * @param scrollbarThumbTexture        滚动条滑块贴图
     * @param scrollbarTrackColor          滚动条轨道颜色（ARGB）
     * @param scrollbarThumbColor          滚动条滑块填充颜色（ARGB）
     * @param scrollbarThumbBorderColor    滚动条滑块描边颜色（ARGB）
     * @param headerTextColor              面板标题文字颜色（null 使用模组默认）
     * @param sectionTextColor             分组小标题文字颜色（null 使用模组默认）
     * @param localTextureDirectory        本地贴图根目录（通常为 config/hpslib/textures/）
     */
    public record PanelTheme(
            BackgroundMode panelBackgroundMode,
            String panelBackgroundTexture,
            int panelBackgroundColor,
            int panelBorderTopLeftColor,
            int panelBorderBottomRightColor,
            ScrollbarMode scrollbarMode,
            String scrollbarTrackTexture,
            String scrollbarThumbTexture,
            int scrollbarTrackColor,
            int scrollbarThumbColor,
            int scrollbarThumbBorderColor,
            @Nullable Integer headerTextColor,
            @Nullable Integer sectionTextColor,
            @Nullable Path localTextureDirectory
    ) {
        /**
         * These colours match the values written to the sample file, so a fresh file and a missing
         * one produce the same look. The text colours are null, meaning each caller's fallback is
         * used, and the texture directory is resolved from the config path on every call.
         */
        public static PanelTheme defaults() {
            return new PanelTheme(
                    BackgroundMode.TEXTURE,
                    DEFAULT_PANEL_TEXTURE,
                    0x1A000000,
                    0x4C000000,
                    0x44FFFFFF,
                    ScrollbarMode.AUTO,
                    DEFAULT_SCROLLBAR_TRACK_TEXTURE,
                    DEFAULT_SCROLLBAR_THUMB_TEXTURE,
                    0x48000000,
                    0xA0C0C0C0,
                    0x88FFFFFF,
                    null,
                    null,
                    getLocalTexturesDir()
            );
        }

        /**
         * 解析最终面板标题颜色
         *
         * @param fallback 模组默认颜色
         * @return 实际渲染颜色
         */
        public int resolveHeaderTextColor(int fallback) {
            // A null value means the key was empty or unparseable, so the caller's own default
            // colour wins.
            return headerTextColor != null ? headerTextColor : fallback;
        }

        /**
         * 解析最终分组小标题颜色
         *
         * @param fallback 模组默认颜色
         * @return 实际渲染颜色
         */
        public int resolveSectionTextColor(int fallback) {
            return sectionTextColor != null ? sectionTextColor : fallback;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 配置路径与缓存
    // ---------------------------------------------------------------------------------------------

    /** 返回全局配置文件路径 */
    public static Path getConfigPath() {
        // Always resolves to hpslib/ui.toml inside the config directory; loadGlobal creates the
        // parent folder when it is missing.
        return FMLPaths.CONFIGDIR.get().resolve("hpslib").resolve("ui.toml");
    }

    /** 返回本地贴图目录路径（config/hpslib/textures/） */
    public static Path getLocalTexturesDir() {
        return FMLPaths.CONFIGDIR.get().resolve("hpslib").resolve("textures");
    }

    /**
     * Pairs the last parsed theme with the file time it came from. Both fields are volatile so a
     * reader on another thread sees the newest reference without taking the lock.
     */
    private static volatile CachedTheme cachedTheme;
    private static volatile long lastCheckMillis;

    /**
     * 获取当前生效的共享界面主题
     * <p>
     * 会根据配置文件最后修改时间自动热更新，修改配置后约 0.5 秒自动生效。
     *
     * @return 当前主题快照
     */
    public static PanelTheme current() {
        // Fast path: if a theme is cached and the last disk check was under 500 ms ago, the cached
        // theme is returned with no file access. For example, with a check at t=700 and a call at
        // t=1000, the gap is 300, so nothing is read.
        long now = System.currentTimeMillis();
        CachedTheme snapshot = cachedTheme;
        if (snapshot != null && (now - lastCheckMillis) < RELOAD_CHECK_INTERVAL_MS) {
            return snapshot.theme;
        }
        // The timestamp is stored before touching the disk, so other callers in the next 500 ms
        // take the fast path instead of repeating the check.
        lastCheckMillis = now;

        Path path = getConfigPath();
        // A missing file or an unreadable time counts as 0; if the file is deleted, 0 differs from
        // the cached time, which triggers a reload that writes the sample file again.
        long lastModified = 0L;
        try {
            if (Files.exists(path)) {
                lastModified = Files.getLastModifiedTime(path).toMillis();
            }
        } catch (Exception ignored) {
            // 读取失败时按 0 处理
        }

        // An unchanged modification time means the cached theme is still current, so the file is
        // not reparsed.
        if (snapshot != null && snapshot.lastModified == lastModified) {
            return snapshot.theme;
        }

        // The condition is checked again under the lock, so when several threads see a new time
        // together, only the first reparses and the rest return its result.
        synchronized (HpslibUiTheme.class) {
            if (cachedTheme == null || cachedTheme.lastModified != lastModified) {
                // loadGlobal may have just created the file, so the time is read again afterwards.
                // Caching the pre-load value of 0 would make the next check see the new file's
                // time and load a second time.
                PanelTheme loaded = loadGlobal();
                long finalModified = lastModified;
                try {
                    if (Files.exists(path)) {
                        finalModified = Files.getLastModifiedTime(path).toMillis();
                    }
                } catch (Exception ignored) {
                    // 读取失败时沿用先前读到的修改时间
                }
                // A failed load is cached too, with the file's current time, so it is not retried
                // until the file is saved again.
                cachedTheme = new CachedTheme(loaded, finalModified);
            }
            return cachedTheme.theme;
        }
    }

    /**
     * 将覆盖键值合并到基础主题上，生成最终主题
     *
     * @param base     基础主题（为 null 时使用默认主题）
     * @param overrides 覆盖键值对（为空时使用 base）
     * @param extraLocalTextureDir 本地贴图目录（可选，非空时替换 base 中的目录）
     * @return 合并后的主题
     */
    public static PanelTheme merge(PanelTheme base, Map<String, String> overrides,
                                   @Nullable Path extraLocalTextureDir) {
        // A null base falls back to the built-in defaults, so callers can merge onto nothing.
        PanelTheme source = base != null ? base : PanelTheme.defaults();
        if (overrides == null || overrides.isEmpty()) {
            // With no overrides, the base is returned as is, unless a different texture directory
            // is given; then a copy is made in which only the directory changes.
            return extraLocalTextureDir != null && !extraLocalTextureDir.equals(source.localTextureDirectory)
                    ? new PanelTheme(
                    source.panelBackgroundMode,
                    source.panelBackgroundTexture,
                    source.panelBackgroundColor,
                    source.panelBorderTopLeftColor,
                    source.panelBorderBottomRightColor,
                    source.scrollbarMode,
                    source.scrollbarTrackTexture,
                    source.scrollbarThumbTexture,
                    source.scrollbarTrackColor,
                    source.scrollbarThumbColor,
                    source.scrollbarThumbBorderColor,
                    source.headerTextColor,
                    source.sectionTextColor,
                    extraLocalTextureDir
            ) : source;
        }

        // Each key is parsed on its own, and an absent, blank or invalid value gives null, which
        // keeps that field from the source. A typo in one line therefore changes nothing else, and
        // unknown keys are simply ignored.
        BackgroundMode bgMode = BackgroundMode.parse(overrides.get("panel_background_mode"));
        String bgTexture = nonBlankOrNull(overrides.get("panel_background_texture"));
        Integer bgColor = parseColor(overrides.get("panel_background_color"));
        Integer borderTl = parseColor(overrides.get("panel_border_top_left_color"));
        Integer borderBr = parseColor(overrides.get("panel_border_bottom_right_color"));
        ScrollbarMode sbMode = ScrollbarMode.parse(overrides.get("scrollbar_mode"));
        String sbTrackTex = nonBlankOrNull(overrides.get("scrollbar_track_texture"));
        String sbThumbTex = nonBlankOrNull(overrides.get("scrollbar_thumb_texture"));
        Integer sbTrackColor = parseColor(overrides.get("scrollbar_track_color"));
        Integer sbThumbColor = parseColor(overrides.get("scrollbar_thumb_color"));
        Integer sbThumbBorder = parseColor(overrides.get("scrollbar_thumb_border_color"));
        // An empty header or section value also gives null, so it keeps the base value, which for
        // the defaults means the caller's fallback colour.
        Integer headerColor = parseColor(overrides.get("header_text_color"));
        Integer sectionColor = parseColor(overrides.get("section_text_color"));

        return new PanelTheme(
                bgMode != null ? bgMode : source.panelBackgroundMode,
                bgTexture != null ? bgTexture : source.panelBackgroundTexture,
                bgColor != null ? bgColor : source.panelBackgroundColor,
                borderTl != null ? borderTl : source.panelBorderTopLeftColor,
                borderBr != null ? borderBr : source.panelBorderBottomRightColor,
                sbMode != null ? sbMode : source.scrollbarMode,
                sbTrackTex != null ? sbTrackTex : source.scrollbarTrackTexture,
                sbThumbTex != null ? sbThumbTex : source.scrollbarThumbTexture,
                sbTrackColor != null ? sbTrackColor : source.scrollbarTrackColor,
                sbThumbColor != null ? sbThumbColor : source.scrollbarThumbColor,
                sbThumbBorder != null ? sbThumbBorder : source.scrollbarThumbBorderColor,
                headerColor != null ? headerColor : source.headerTextColor,
                sectionColor != null ? sectionColor : source.sectionTextColor,
                extraLocalTextureDir != null ? extraLocalTextureDir : source.localTextureDirectory
        );
    }

    // ---------------------------------------------------------------------------------------------
    // 解析/读写工具
    // ---------------------------------------------------------------------------------------------

    /**
     * 解析 ARGB 十六进制颜色字符串
     * <p>
     * 支持格式：{@code #AARRGGBB}、{@code #RRGGBB}（自动补 FF alpha）、{@code 0xAARRGGBB}、
     * {@code AARRGGBB}、{@code RRGGBB}。
     *
     * @param raw 颜色字符串
     * @return ARGB 整数，解析失败返回 null
     */
    @Nullable
    public static Integer parseColor(@Nullable String raw) {
        // Example: "#80FF00" drops the prefix to "80FF00"; six digits get FF alpha, giving
        // "FF80FF00", which parses to 0xFF80FF00.
        if (raw == null) {
            return null;
        }
        String value = raw.trim();
        if (value.isEmpty()) {
            return null;
        }
        if (value.startsWith("#")) {
            value = value.substring(1);
        } else if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
        }
        // Only six or eight hex digits are accepted; short forms such as "FFF" or seven-digit
        // values return null.
        if (value.length() == 6) {
            value = "FF" + value;
        }
        if (value.length() != 8) {
            return null;
        }
        try {
            // Parsing as long and narrowing to int lets alpha values of 0x80 and above work:
            // "FFFFFFFF" gives 4294967295L, which becomes -1, where Integer.parseInt would throw.
            return (int) Long.parseLong(value, 16);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * 解析简单的 {@code key=value} 行为映射表（跳过空行与 {@code #} 注释行）
     *
     * @param lines 文件行
     * @return 键值映射表
     */
    public static Map<String, String> parseKeyValueLines(List<String> lines) {
        // A null list gives an empty map. When a key repeats, the later line wins, since each put
        // replaces the earlier value.
        Map<String, String> values = new HashMap<>();
        if (lines == null) {
            return values;
        }
        for (String line : lines) {
            if (line == null) {
                continue;
            }
            String trimmed = line.trim();
            // Only lines whose first non-space character is # are comments, so a value such as
            // panel_background_color=#1A000000 keeps its leading #.
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            // The split is at the first '=', so a value may itself contain '='. Lines with no '='
            // or with '=' first (no key) are skipped.
            int separator = trimmed.indexOf('=');
            if (separator <= 0) {
                continue;
            }
            String key = trimmed.substring(0, separator).trim();
            String value = trimmed.substring(separator + 1).trim();
            // 去除值两端引号
            if (value.length() >= 2
                    && ((value.startsWith("\"") && value.endsWith("\""))
                    || (value.startsWith("'") && value.endsWith("'")))) {
                value = value.substring(1, value.length() - 1).trim();
            }
            values.put(key, value);
        }
        return values;
    }

    // ---------------------------------------------------------------------------------------------
    // 内部实现
    // ---------------------------------------------------------------------------------------------

    private static PanelTheme loadGlobal() {
        // Creates the folder first. When the file is missing, it writes the sample and returns the
        // defaults without parsing what it just wrote.
        Path path = getConfigPath();
        try {
            Files.createDirectories(path.getParent());
            if (!Files.exists(path)) {
                // CREATE_NEW fails if the file already exists, for example if it appeared after
                // the exists check. The exception is then caught below and the defaults are used.
                Files.writeString(path, DEFAULT_CONFIG_CONTENT, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
                return PanelTheme.defaults();
            }
            Map<String, String> values = parseKeyValueLines(Files.readAllLines(path, StandardCharsets.UTF_8));
            // The texture directory passed here is the same path that defaults() holds, so merge's
            // directory field stays unchanged.
            return merge(PanelTheme.defaults(), values, getLocalTexturesDir());
        } catch (Exception exception) {
            // Any failure in creating, writing, reading or parsing is logged with the path, and
            // the whole default theme is returned.
            Hpslib.LOGGER.warn("Failed to load HPSlib UI theme configuration: {}", path, exception);
            return PanelTheme.defaults();
        }
    }

    @Nullable
    private static String nonBlankOrNull(@Nullable String value) {
        // Trims the value so that texture names with surrounding spaces still match, and treats
        // whitespace-only values as absent.
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * The time records which version of the file the theme was parsed from, so current() can tell
     * when it is stale.
     */
    private record CachedTheme(PanelTheme theme, long lastModified) {
    }

    /**
     * The sample file written on first run. Its values repeat those in defaults(), and the header
     * and section lines are left empty, which parses to null and keeps the mod defaults.
     */
    private static final String DEFAULT_CONFIG_CONTENT = """
            # HPSlib 共享界面外观配置 / HPSlib shared UI appearance configuration
            # 修改保存后约 0.5 秒自动生效，无需重启游戏 / Changes apply automatically within ~0.5s without restarting
            #
            # 资源包作者可直接覆盖以下内置半透明九宫格贴图以适配深色或主题材质包：
            # Resource pack authors can directly override these built-in translucent nine-slice textures:
            #   assets/hpslib/textures/gui/panel_background.png (16x16, 2px border)
            #   assets/hpslib/textures/gui/slot_frame.png (18x18)
            #   assets/hpslib/textures/gui/scrollbar_track.png (14x14, 2px border)
            #   assets/hpslib/textures/gui/scrollbar_thumb.png (12x14, 2px border)

            # 面板背景模式：texture（可替换贴图，默认半透明自适应）、transparent（完全透明）、color（自定义 ARGB 颜色）
            # Panel background mode: texture (resource-pack replaceable, translucent by default), transparent, or color
            panel_background_mode=texture

            # 面板背景贴图：填资源包路径（namespace:path）或放在 config/hpslib/textures/ 下的本地 PNG 文件名
            # Panel background texture: resource location (namespace:path) or PNG filename inside config/hpslib/textures/
            panel_background_texture=hpslib:textures/gui/panel_background.png

            # color 模式下的面板填充与边框颜色（ARGB 十六进制，支持 #AARRGGBB 或 #RRGGBB）
            # Panel fill and border colors for color mode (ARGB hex: #AARRGGBB or #RRGGBB)
            panel_background_color=#1A000000
            panel_border_top_left_color=#4C000000
            panel_border_bottom_right_color=#44FFFFFF

            # 滚动条样式模式：auto（JEI 下优先使用 JEI 原生材质，无 JEI 时用可替换贴图）、texture（强制用贴图）、color（自定义颜色）
            # Scrollbar mode: auto (JEI native texture first, fallback to replaceable texture), texture, or color
            scrollbar_mode=auto

            # 滚动条轨道与滑块贴图（texture 模式或纯 EMI 无 JEI 回退时使用）
            # Scrollbar track & thumb textures (used in texture mode or EMI fallback without JEI)
            scrollbar_track_texture=hpslib:textures/gui/scrollbar_track.png
            scrollbar_thumb_texture=hpslib:textures/gui/scrollbar_thumb.png

            # color 模式下的滚动条轨道、滑块与滑块描边颜色（ARGB 十六进制）
            # Scrollbar colors for color mode (ARGB hex)
            scrollbar_track_color=#48000000
            scrollbar_thumb_color=#A0C0C0C0
            scrollbar_thumb_border_color=#88FFFFFF

            # 标题与分组小标题文字颜色（留空使用各模组默认色；深色材质包配合透明背景时可设为例如 #FFE5E5E5 / #FFBBBBBB）
            # Header and section text colors (leave empty for mod default; e.g. #FFE5E5E5 / #FFBBBBBB for dark packs)
            header_text_color=
            section_text_color=
            """;
}
