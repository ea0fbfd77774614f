// Host side for EMI (hpslib build): opens EMI's recipe screen and plays the game's mouse handler on it.
package stubs.host;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.screen.RecipeScreen;
import dev.emi.emi.screen.WidgetGroup;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public final class EmiHost {

    private EmiHost() {
    }

    /** Where the screen puts a recipe's group: centred on it, away from the screen's origin. */
    public static final int RECIPE_X = 48, RECIPE_Y = 32;

    /** EMI shows a recipe: its group, as large as the widgets the recipe added reach, holds them. */
    public static RecipeScreen open(EmiRecipe recipe, Widget... widgets) {
        int width = 0, height = 0;
        for (Widget widget : widgets) {
            Bounds bounds = widget.getBounds();
            width = Math.max(width, bounds.x() + bounds.width());
            height = Math.max(height, bounds.y() + bounds.height());
        }
        // The group sits at a fixed spot and takes its size from the widgets alone, while EMI's
        // screen sizes a recipe from the recipe's display width and height.
        WidgetGroup group = new WidgetGroup(recipe, RECIPE_X, RECIPE_Y, width, height);
        group.widgets.addAll(List.of(widgets));
        return new RecipeScreen(List.of(group));
    }

    /** One frame with the pointer at (mouseX, mouseY); the returned graphics holds the draw calls. */
    public static GuiGraphics frame(RecipeScreen screen, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    public static boolean click(RecipeScreen screen, double mouseX, double mouseY, int button) {
        return screen.m_6375_(mouseX, mouseY, button);
    }

    public static boolean wheel(RecipeScreen screen, double mouseX, double mouseY, double amount) {
        return screen.m_6050_(mouseX, mouseY, amount);
    }

    /** Press at the start, moves one pixel row at a time to the end with the button held, release there. */
    public static void drag(RecipeScreen screen, int button, int fromX, int fromY, int toX, int toY) {
        screen.m_6375_(fromX, fromY, button);
        int steps = Math.max(1, Math.abs(toY - fromY));
        double lastX = fromX;
        double lastY = fromY;
        for (int i = 1; i <= steps; i++) {
            double x = fromX + (toX - fromX) * (double) i / steps;
            double y = fromY + (toY - fromY) * (double) i / steps;
            screen.m_7979_(x, y, button, x - lastX, y - lastY);
            lastX = x;
            lastY = y;
        }
        screen.m_6348_(toX, toY, button);
    }

    /** The plain text of each tooltip line. */
    public static List<String> lines(List<ClientTooltipComponent> tooltip) {
        return tooltip.stream().map(line -> {
            StringBuilder out = new StringBuilder();
            ((ClientTextTooltip) line).text().m_13731_((i, style, cp) -> {
                out.appendCodePoint(cp);
                return true;
            });
            return out.toString();
        }).toList();
    }
}
