// Stand-in for EMI's RecipeScreen (hpslib build; not the real class).
package dev.emi.emi.screen;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

/**
 * Shows one recipe's widgets. Mouse methods carry the game's names for the screen's handlers;
 * of the mouse input, the widgets get only presses.
 */
public class RecipeScreen {
    private final EmiRecipe recipe;
    private final List<Widget> widgets;
    private List<ClientTooltipComponent> tooltip = List.of();

    public RecipeScreen(EmiRecipe recipe, List<Widget> widgets) {
        this.recipe = recipe;
        this.widgets = List.copyOf(widgets);
    }

    public EmiRecipe getRecipe() {
        return recipe;
    }

    /** The tooltip drawn on the last frame, empty when the pointer had none. */
    public List<ClientTooltipComponent> getTooltip() {
        return tooltip;
    }

    /** render: every widget in order, then the tooltip of the first widget under the pointer that has one. */
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        for (Widget widget : widgets) {
            widget.m_88315_(guiGraphics, mouseX, mouseY, delta);
        }
        tooltip = List.of();
        for (Widget widget : widgets) {
            if (widget.getBounds().contains(mouseX, mouseY)) {
                List<ClientTooltipComponent> lines = widget.getTooltip(mouseX, mouseY);
                if (!lines.isEmpty()) {
                    tooltip = lines;
                    break;
                }
            }
        }
    }

    /** mouseClicked: the first widget under the pointer that takes the press. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Widget widget : widgets) {
            if (widget.getBounds().contains((int) mouseX, (int) mouseY) && widget.mouseClicked((int) mouseX, (int) mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled. */
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        return false;
    }

    /** mouseDragged. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** mouseReleased. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }
}
