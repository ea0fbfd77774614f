/*
 * Estimates the usable recipe content height in JEI's recipe screen and fits layout heights, grid
 * rows and scroll-grid sizes to it. maxRecipeHeight reads JEI's client config through reflection.
 * resolveClientConfig finds the config object, and ensureConfigMethods probes its accessors once
 * and caches them in the volatile fields. The search-bar and max-height readers then invoke those
 * accessors, unwrapping config-value wrappers where needed. A reflective failure gives the
 * uncentered margin or the 350 px fallback instead of an exception.
 */
package org.hp.hpslib.layout;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import mezz.jei.common.Internal;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Calculates safe recipe content heights for JEI.
 *
 * <p>JEI gives content a fixed 40 px header plus an 8 px border. The centered search bar and the
 * maximum GUI height are read from JEI's client config through public methods when available.</p>
 */
public final class JeiLayout {
    /**
     * Equals 175 - 40 - 8, the content height maxRecipeHeight returns when the 175 px minimum GUI
     * height applies.
     */
    public static final int DEFAULT_MIN_RECIPE_HEIGHT = 127;
    public static final int STANDARD_SLOT_SIZE = 18;
    /**
     * Added once per grid by scrollGridWidth, next to the slot columns.
     */
    public static final int SCROLL_GRID_SCROLLBAR_EXTRA_WIDTH = 16;

    private static final int SCREEN_MARGIN = 58;
    private static final int CENTER_SEARCH_BAR_SCREEN_MARGIN = 76;
    private static final int RECIPE_AREA_HEADER = 40;
    private static final int RECIPE_BORDER = 8;
    private static final int FALLBACK_MIN_GUI_HEIGHT = 175;
    private static final int FALLBACK_MAX_GUI_HEIGHT = 350;

    /**
     * internalProbed and configMethodsProbed mark one-time lookups; the cached methods they guard
     * may be null when the config does not provide them.
     */
    private static volatile boolean internalProbed;
    private static volatile Method internalConfigsGetter;
    private static volatile Method clientConfigGetter;
    private static volatile boolean configMethodsProbed;
    /**
     * 0 until probed; 1 means a position object with isCentered, 2 a config value wrapping a
     * boolean, 3 a plain boolean, and -1 that no search-bar accessor was found.
     */
    private static volatile int searchBarMode;
    private static volatile Method searchBarGetter;
    private static volatile Method isCenteredMethod;
    private static volatile Method maxHeightGetter;
    /**
     * True when the max-height accessor returns a wrapper that needs unwrapConfigValue before its
     * Number can be read.
     */
    private static volatile boolean maxHeightIsConfigValue;
    /**
     * One field serves every unwrap; unwrapConfigValue looks the method up again whenever the
     * cached method's class does not accept the wrapper passed in.
     */
    private static volatile Method configValueGetMethod;

    private JeiLayout() {
    }

    /**
     * Example: a screen height of 300 without a centered search bar gives 300 - 58 = 242, kept
     * between 175 and the config maximum (350 by fallback), and 242 - 48 leaves 194. A height of
     * 200 gives 142, which is raised to 175 and leaves 127. A centered search bar uses the larger
     * 76 px margin instead.
     */
    public static int maxRecipeHeight() {
        int screenHeight = Minecraft.m_91087_().m_91268_().m_85446_();
        Object clientConfig = resolveClientConfig();
        int screenMargin = isCenterSearchBarEnabled(clientConfig)
                ? CENTER_SEARCH_BAR_SCREEN_MARGIN
                : SCREEN_MARGIN;
        int minimumRecipeHeight = resolveMinGuiHeight();
        int maximumRecipeHeight = resolveMaxGuiHeight(clientConfig);
        int guiHeight = Math.min(Math.max(screenHeight - screenMargin, minimumRecipeHeight),
                maximumRecipeHeight);
        return Math.max(1, guiHeight - RECIPE_AREA_HEADER - RECIPE_BORDER);
    }

    /** Largest useful layout height up to {@code preferredHeight}, never below the minimum. */
    public static int fitHeight(int preferredHeight, int minimumHeight) {
        // Returned unchanged at or below the minimum, so the range passed below always has its
        // lower bound under its upper bound.
        if (preferredHeight <= minimumHeight) {
            return preferredHeight;
        }
        return Mth.m_14045_(maxRecipeHeight(), minimumHeight, preferredHeight);
    }

    /** Largest useful viewport after subtracting fixed static content, never below the minimum. */
    public static int fitViewport(int contentHeight, int fixedHeight, int minimumViewport, int maximumViewport) {
        // With an empty or inverted range the maximum wins. Example: content 200, fixed 60 and a
        // range of 40 to 120 give 140, held at 120.
        if (maximumViewport <= minimumViewport) {
            return maximumViewport;
        }
        return Mth.m_14045_(contentHeight - fixedHeight, minimumViewport, maximumViewport);
    }

    /** Number of grid rows that fit the available height, at least one and at most {@code maximumRows}. */
    public static int fitGridRows(int fixedHeight, int maximumRows) {
        return fitGridRows(fixedHeight, maximumRows, STANDARD_SLOT_SIZE);
    }

    /**
     * Adds the height of all rows to the fixed part, fits that with fitHeight, then floors the
     * leftover space to whole rows. Example: fixed 20 and 5 rows of 18 give a preferred 110 and a
     * minimum 38; with a limit of 80 the fitted 80 leaves (80 - 20) / 18 = 3 rows. A request for
     * one row, or a row height of zero or less, skips fitting and returns maximumRows, at least 1.
     */
    public static int fitGridRows(int fixedHeight, int maximumRows, int rowHeight) {
        if (maximumRows <= 1 || rowHeight <= 0) {
            return Math.max(1, maximumRows);
        }
        int preferredHeight = fixedHeight + maximumRows * rowHeight;
        int minimumHeight = fixedHeight + rowHeight;
        int fittedHeight = fitHeight(preferredHeight, minimumHeight);
        return Math.max(1, (fittedHeight - fixedHeight) / rowHeight);
    }

    /**
     * Negative column counts are treated as zero. Example: 9 columns give 9 * 18 + 16 = 178.
     */
    public static int scrollGridWidth(int columns) {
        return Math.max(0, columns) * STANDARD_SLOT_SIZE + SCROLL_GRID_SCROLLBAR_EXTRA_WIDTH;
    }

    public static int scrollGridHeight(int rows) {
        return Math.max(0, rows) * STANDARD_SLOT_SIZE;
    }

    /**
     * Looks up Internal's configs getter under either of two names only once, but invokes it on
     * every call, so configs that become available later are still found. getClientConfig is
     * cached only after it has been found and is searched again while it is absent. Any
     * reflective, linkage or runtime failure returns null, which sends callers to their fallbacks.
     */
    private static Object resolveClientConfig() {
        try {
            if (!internalProbed) {
                Method getter = findPublicMethod(Internal.class, "getClientConfigs");
                if (getter == null) {
                    getter = findPublicMethod(Internal.class, "getJeiClientConfigs");
                }
                // The getter is stored before the flag, so a thread that sees internalProbed true
                // also finds the stored getter.
                internalConfigsGetter = getter;
                internalProbed = true;
            }

            Method getter = internalConfigsGetter;
            if (getter == null) {
                return null;
            }

            Object configs = getter.invoke(null);
            if (configs == null) {
                return null;
            }

            Method clientConfig = clientConfigGetter;
            if (clientConfig == null) {
                clientConfig = findPublicMethod(configs.getClass(), "getClientConfig");
                clientConfigGetter = clientConfig;
            }

            return clientConfig == null ? null : clientConfig.invoke(configs);
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Runs only for the first non-null config, and the accessors found on that config's class are
     * reused for every later config. Search-bar accessors are tried newest form first. The
     * max-height accessor is tried under two names: the first returns a wrapper, the second a raw
     * value.
     */
    private static void ensureConfigMethods(Object config) {
        if (configMethodsProbed || config == null) {
            return;
        }

        Class<?> configClass = config.getClass();

        Method modern = findPublicMethod(configClass, "searchBarPosition");
        if (modern != null) {
            searchBarGetter = modern;
            searchBarMode = 1;
        } else {
            Method legacyBoolean = findPublicMethod(configClass, "centerSearchBarEnabled");
            if (legacyBoolean != null) {
                searchBarGetter = legacyBoolean;
                searchBarMode = 2;
            } else {
                Method legacyCentered = findPublicMethod(configClass, "isCenterSearchBarEnabled");
                if (legacyCentered != null) {
                    searchBarGetter = legacyCentered;
                    searchBarMode = 3;
                } else {
                    searchBarMode = -1;
                }
            }
        }

        Method maximum = findPublicMethod(configClass, "maxRecipeGuiHeight");
        if (maximum != null) {
            maxHeightGetter = maximum;
            maxHeightIsConfigValue = true;
        } else {
            maxHeightGetter = findPublicMethod(configClass, "getMaxRecipeGuiHeight");
            maxHeightIsConfigValue = false;
        }

        // Set last, so a thread that sees true also sees the stored methods and mode.
        configMethodsProbed = true;
    }

    /**
     * Mode 3 reads a boolean directly, and mode 2 unwraps a config value into a boolean. Mode 1
     * unwraps a position object and asks its isCentered method, which is cached once found. A null
     * config, a missing accessor, a null unwrapped value or any failure counts as not centered.
     */
    private static boolean isCenterSearchBarEnabled(Object config) {
        if (config == null) {
            return false;
        }

        ensureConfigMethods(config);
        Method getter = searchBarGetter;
        int mode = searchBarMode;
        if (getter == null || mode <= 0) {
            return false;
        }

        try {
            Object value = getter.invoke(config);
            if (mode == 3) {
                return Boolean.TRUE.equals(value);
            }

            value = unwrapConfigValue(value);
            if (value == null) {
                return false;
            }

            if (mode == 2) {
                return Boolean.TRUE.equals(value);
            }

            Method centered = isCenteredMethod;
            if (centered == null) {
                centered = findPublicMethod(value.getClass(), "isCentered");
                isCenteredMethod = centered;
            }

            return centered != null && Boolean.TRUE.equals(centered.invoke(value));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Always the fixed 175 px; no config value is read.
     */
    private static int resolveMinGuiHeight() {
        return FALLBACK_MIN_GUI_HEIGHT;
    }

    /**
     * Uses the accessor's value when it is a Number or unwraps to one. A null config, a missing
     * accessor, a non-numeric value or a reflective failure gives 350.
     */
    private static int resolveMaxGuiHeight(Object config) {
        if (config == null) {
            return FALLBACK_MAX_GUI_HEIGHT;
        }

        ensureConfigMethods(config);
        Method getter = maxHeightGetter;
        if (getter == null) {
            return FALLBACK_MAX_GUI_HEIGHT;
        }

        try {
            Object value = getter.invoke(config);
            value = maxHeightIsConfigValue ? unwrapConfigValue(value) : value;
            if (!(value instanceof Number number)) {
                return FALLBACK_MAX_GUI_HEIGHT;
            }
            return number.intValue();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return FALLBACK_MAX_GUI_HEIGHT;
        }
    }

    /**
     * Calls the wrapper's public no-arg get method and returns null for a null wrapper or when no
     * get exists. Exceptions from invoke reach the caller, whose catch turns them into its
     * fallback.
     */
    private static Object unwrapConfigValue(Object configValue) throws ReflectiveOperationException {
        if (configValue == null) {
            return null;
        }

        Method getMethod = configValueGetMethod;
        // The search-bar and max-height wrappers share this cache, so a wrapper of another class
        // triggers a new lookup that replaces the cached method.
        if (getMethod == null || !getMethod.getDeclaringClass().isInstance(configValue)) {
            getMethod = findPublicMethod(configValue.getClass(), "get");
            configValueGetMethod = getMethod;
        }

        return getMethod == null ? null : getMethod.invoke(configValue);
    }

    /** Finds a public no-arg method declared on a public type, searching interfaces and superclasses. */
    private static Method findPublicMethod(Class<?> type, String name) {
        if (type == null) {
            return null;
        }

        // A method is returned only when the searched type and the method's declaring class are
        // both public, so invoking it here is not refused by access checks on non-public
        // implementation classes. Otherwise the search goes through the interfaces first, then the
        // superclass, and ends with null above the top of the hierarchy.
        if (Modifier.isPublic(type.getModifiers())) {
            try {
                Method method = type.getMethod(name);
                if (Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
                    return method;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }

        for (Class<?> interfaceType : type.getInterfaces()) {
            Method method = findPublicMethod(interfaceType, name);
            if (method != null) {
                return method;
            }
        }

        return findPublicMethod(type.getSuperclass(), name);
    }
}
