// Stand-in for Mojang's RenderSystem (hpslib build; not the real class).
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;

/** Keeps the blend state and records each call by name, in order. */
public final class RenderSystem {
    private static final List<String> CALLS = new ArrayList<>();
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
        CALLS.add("enableBlend");
    }

    public static void disableBlend() {
        blend = false;
        CALLS.add("disableBlend");
    }

    /**
     * This only records the call and stores no blend factors, where the game sets the blend
     * function.
     */
    public static void defaultBlendFunc() {
        CALLS.add("defaultBlendFunc");
    }

    /** Host side: whether blending is on. */
    public static boolean isBlendEnabled() {
        return blend;
    }

    /** Host side: the calls made so far, oldest first. */
    public static List<String> calls() {
        return List.copyOf(CALLS);
    }

    /** Host side: forgets the recorded calls and turns blending off. */
    public static void reset() {
        CALLS.clear();
        blend = false;
    }
}
