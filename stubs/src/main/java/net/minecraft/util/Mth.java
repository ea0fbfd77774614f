// Stand-in for Minecraft's Mth maths helpers (hpslib build; not the real class).
package net.minecraft.util;

public final class Mth {

    private Mth() {
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** floor(double) */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }



    /** sqrt(float) */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    /** sin(float) */
    public static float m_14031_(float value) {
        // Exact Math.sin, where the game reads a lookup table, so results can differ slightly.
        return (float) Math.sin(value);
    }

    /** cos(float) */
    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }



}
