/*
 * Checks JeiLayout's height and grid helpers against the window size and JEI's ClientConfig, with
 * and without a running JeiHost. The recipe height is the window less a margin, capped at the
 * configured maximum, less a 48 px header, and never below 1. The grid helpers use 18 px cells.
 * The previous client instance is put back after each test.
 */
package org.hp.hpslib.layout;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.Window;

import mezz.jei.common.config.ClientConfig;
import mezz.jei.common.config.SearchBarPosition;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.JeiHost;

class JeiLayoutTest {
    final Minecraft previous = Minecraft.m_91087_();
    Minecraft minecraft;

    @BeforeEach
    void client() {
        minecraft = new Minecraft();
    }

    @AfterEach
    void stop() {
        JeiHost.stop();
        Minecraft.setInstance(previous);
    }

    void screen(int height) {
        minecraft.window = new Window(427, height);
    }

    @Test
    void recipeHeightFollowsWindowAndJeiConfig() {
        screen(240);
        JeiHost.stop();
        // 240 - 58 = 182, less a 48 px header, gives 134.
        assertEquals(134, JeiLayout.maxRecipeHeight());

        ClientConfig config = JeiHost.start();
        assertEquals(134, JeiLayout.maxRecipeHeight());
        config.searchBarPosition().set(SearchBarPosition.CENTER);
        // A centred search bar costs 7 px more.
        assertEquals(127, JeiLayout.maxRecipeHeight());
        config.searchBarPosition().set(SearchBarPosition.RIGHT);
        screen(1000);
        // 1000 - 58 would pass the cap of 350, so 350 - 48 = 302.
        assertEquals(302, JeiLayout.maxRecipeHeight());
        config.maxRecipeGuiHeight().set(150);
        // The configured maximum replaces the cap: 150 - 48 = 102.
        assertEquals(102, JeiLayout.maxRecipeHeight());
        config.maxRecipeGuiHeight().set(40);
        assertEquals(1, JeiLayout.maxRecipeHeight());

        // Without JEI the defaults come back: margin 58, at most 350.
        JeiHost.stop();
        assertEquals(302, JeiLayout.maxRecipeHeight());
    }

    @Test
    void fitHelpersClampToTheRecipeHeight() {
        screen(240);
        assertEquals(134, JeiLayout.fitHeight(300, 100));
        assertEquals(120, JeiLayout.fitHeight(120, 100));
        assertEquals(90, JeiLayout.fitHeight(90, 100));
        // A minimum above the maximum is returned as it is.
        assertEquals(150, JeiLayout.fitHeight(300, 150));

        assertEquals(60, JeiLayout.fitViewport(100, 30, 20, 60));
        assertEquals(40, JeiLayout.fitViewport(70, 30, 20, 60));
        assertEquals(20, JeiLayout.fitViewport(40, 30, 20, 60));
        // A maximum below the minimum wins outright.
        assertEquals(10, JeiLayout.fitViewport(100, 30, 20, 10));

        assertEquals(5, JeiLayout.fitGridRows(20, 5));
        // (134 - 20) / 18 is 6.33, so 6 rows fit, and a request for 9 is cut to 6; a request for 0
        // is raised to 1.
        assertEquals(6, JeiLayout.fitGridRows(20, 9));
        assertEquals(1, JeiLayout.fitGridRows(20, 0));
        // The three-argument form with 0 as its last argument keeps all 7 rows, past the 6 that
        // fit.
        assertEquals(7, JeiLayout.fitGridRows(20, 7, 0));
        JeiHost.start().maxRecipeGuiHeight().set(100);
        // With a 100 px maximum the height is 52, so 32 px remain and one row fits.
        assertEquals(1, JeiLayout.fitGridRows(20, 5));

        // Width is 18 per column plus a fixed 16, with negative counts treated as 0; height is 18
        // per row with no extra.
        assertEquals(70, JeiLayout.scrollGridWidth(3));
        assertEquals(16, JeiLayout.scrollGridWidth(-2));
        assertEquals(36, JeiLayout.scrollGridHeight(2));
        assertEquals(0, JeiLayout.scrollGridHeight(-1));
    }
}
