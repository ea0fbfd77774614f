// Stand-in for EMI's WidgetGroup (hpslib build; not the real class).
package dev.emi.emi.screen;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

/** One recipe placed on the recipe screen: its widgets work in coordinates relative to (x, y). */
public class WidgetGroup {
    public final EmiRecipe recipe;
    public final List<Widget> widgets = new ArrayList<>();
    public final int x, y, width, height;

    public WidgetGroup(EmiRecipe recipe, int x, int y, int width, int height) {
        this.recipe = recipe;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }
}
