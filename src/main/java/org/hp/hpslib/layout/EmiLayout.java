/*
 * Works out how tall recipe content may be inside EMI's recipe screen from the screen height and
 * EMI's config, then fits requested heights to that limit. fitHeight calls maxRecipeHeight on
 * every call, so its results follow the current window size and config.
 */
package org.hp.hpslib.layout;

import dev.emi.emi.config.EmiConfig;
import dev.emi.emi.config.SidebarSide;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Calculates safe recipe content heights for EMI.
 */
public final class EmiLayout {
    private static final int SCREEN_MARGIN = 52;
    private static final int RECIPE_AREA_HEADER = 46;
    private static final int BOTTOM_WORKSTATION_HEIGHT = 23;

    private EmiLayout() {
    }

    /**
     * Example: a screen height of 400 with verticalMargin 20 and maximumRecipeScreenHeight 256
     * gives min(256, 328) = 256, then 256 - 46 = 210, or 187 with bottom workstations; the result
     * is at least 1.
     */
    public static int maxRecipeHeight() {
        int screenHeight = Minecraft.m_91087_().m_91268_().m_85446_();
        int backgroundHeight = Math.min(
                EmiConfig.maximumRecipeScreenHeight,
                screenHeight - SCREEN_MARGIN - EmiConfig.verticalMargin);
        int contentHeight = backgroundHeight - RECIPE_AREA_HEADER;
        if (EmiConfig.workstationLocation == SidebarSide.BOTTOM) {
            contentHeight -= BOTTOM_WORKSTATION_HEIGHT;
        }
        return Math.max(1, contentHeight);
    }

    /**
     * A preferred height at or below the minimum is returned as is, so the range passed below
     * always has its lower bound under its upper bound.
     */
    public static int fitHeight(int preferredHeight, int minimumHeight) {
        if (preferredHeight <= minimumHeight) {
            return preferredHeight;
        }
        return Mth.m_14045_(maxRecipeHeight(), minimumHeight, preferredHeight);
    }

    public static int fitViewport(int contentHeight, int fixedHeight, int minimumViewport, int maximumViewport) {
        if (maximumViewport <= minimumViewport) {
            return maximumViewport;
        }
        return Mth.m_14045_(contentHeight - fixedHeight, minimumViewport, maximumViewport);
    }
}
