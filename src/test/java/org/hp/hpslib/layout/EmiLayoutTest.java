/*
 * Checks EmiLayout's height helpers against the window height and EMI config fields.
 * maxRecipeHeight takes the window height less a margin and the vertical margin, caps it at the
 * configured maximum, removes a header, and removes more when workstations sit at the bottom. The
 * result never drops below 1. fitHeight and fitViewport clamp a wanted size into that space.
 */
package org.hp.hpslib.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.emi.emi.config.EmiConfig;
import dev.emi.emi.config.SidebarSide;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EmiLayoutTest {
    private Minecraft minecraft;

    @BeforeEach
    void setUp() {
        // Each test gets a fresh client with a 240 px scaled window and config reset to these
        // values.
        minecraft = new Minecraft();
        minecraft.window.guiScaledHeight = 240;
        EmiConfig.maximumRecipeScreenHeight = 500;
        EmiConfig.verticalMargin = 20;
        EmiConfig.workstationLocation = SidebarSide.LEFT;
    }

    @Test
    void recipeHeightFollowsWindowAndEmiConfig() {
        // 240 - 52 - 20 = 168 under the cap, less the 46 px header.
        assertEquals(122, EmiLayout.maxRecipeHeight());
        assertEquals(122, EmiLayout.fitHeight(200, 50));

        EmiConfig.workstationLocation = SidebarSide.BOTTOM;
        // Bottom workstations take 23 px more: 122 - 23.
        assertEquals(99, EmiLayout.maxRecipeHeight());

        EmiConfig.maximumRecipeScreenHeight = 100;
        // The cap now wins: 100 - 46 - 23 = 31.
        assertEquals(31, EmiLayout.maxRecipeHeight());

        minecraft.window.guiScaledHeight = 60;
        // 60 - 52 - 20 is negative, so the floor of 1 applies.
        assertEquals(1, EmiLayout.maxRecipeHeight());
    }

    @Test
    void fitHeightKeepsBetweenMinimumAndPreferred() {
        assertEquals(100, EmiLayout.fitHeight(100, 50));
        // A preferred height at or below the minimum is returned as it is.
        assertEquals(40, EmiLayout.fitHeight(40, 50));
        minecraft.window.guiScaledHeight = 100;
        // The maximum is 1 here, and the minimum of 50 beats it.
        assertEquals(50, EmiLayout.fitHeight(200, 50));
    }

    @Test
    void fitViewportClampsWhatIsLeftAfterFixedContent() {
        // fitViewport clamps the total less the fixed part: 200 - 30 = 170 becomes 100, 60 - 30 =
        // 30 is kept, and 40 - 30 = 10 is raised to 20.
        assertEquals(100, EmiLayout.fitViewport(200, 30, 20, 100));
        assertEquals(30, EmiLayout.fitViewport(60, 30, 20, 100));
        assertEquals(20, EmiLayout.fitViewport(40, 30, 20, 100));
        // A maximum not above the minimum wins outright.
        assertEquals(40, EmiLayout.fitViewport(200, 30, 60, 40));
    }
}
