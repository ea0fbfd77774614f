/*
 * Draws a themed panel background as a JEI recipe widget with a fixed position and size, and has
 * no input handling. The theme is read through the supplier on each draw and defaults to
 * HpslibUiTheme::current.
 */
package org.hp.hpslib.jei.widget;

import java.util.function.Supplier;

import mezz.jei.api.gui.widgets.IRecipeWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;

import org.hp.hpslib.render.HpslibUiTheme;
import org.hp.hpslib.render.PanelRenderer;
import org.jetbrains.annotations.Nullable;

public final class StaticPanelWidget implements IRecipeWidget {

    private final ScreenPosition position;
    private final int width;
    private final int height;
    private final Supplier<HpslibUiTheme.PanelTheme> themeSupplier;

    public StaticPanelWidget(int x, int y, int width, int height) {
        this(x, y, width, height, HpslibUiTheme::current);
    }

    public StaticPanelWidget(int x, int y, int width, int height, @Nullable Supplier<HpslibUiTheme.PanelTheme> themeSupplier) {
        this.position = new ScreenPosition(x, y);
        this.width = width;
        this.height = height;

        // A null supplier falls back to the current theme, so drawWidget needs no null check.
        this.themeSupplier = themeSupplier != null ? themeSupplier : HpslibUiTheme::current;
    }

    @Override
    public ScreenPosition getPosition() {
        return this.position;
    }

    @Override
    public void drawWidget(GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // Drawing starts at 0,0 rather than at the stored position.
        PanelRenderer.drawPanel(guiGraphics, 0, 0, this.width, this.height, this.themeSupplier.get());
    }
}
