// Stand-in for EMI's RecipeScreen (hpslib build; not the real class).
package dev.emi.emi.screen;

import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.Widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

/**
 * Shows a page of recipes, each a widget group. Mouse methods carry the game's names for the screen's
 * handlers; widgets get coordinates relative to their group, and of the mouse input only presses.
 */
public class RecipeScreen {
    private List<WidgetGroup> currentPage;
    private List<ClientTooltipComponent> tooltip = List.of();
    private int page;

    public RecipeScreen(List<WidgetGroup> currentPage) {
        this.currentPage = List.copyOf(currentPage);
    }

    /** The tooltip drawn on the last frame, empty when the pointer had none. */
    public List<ClientTooltipComponent> getTooltip() {
        return tooltip;
    }

    /** The page the wheel has turned to. */
    public int getPage() {
        return page;
    }

    /** render: each group's widgets in order, drawn from the group's corner, then the tooltip of the first widget under the pointer that has one. */
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        for (WidgetGroup group : currentPage) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_85837_(group.x(), group.y(), 0);
            for (Widget widget : group.widgets) {
                widget.m_88315_(guiGraphics, mouseX - group.x(), mouseY - group.y(), delta);
            }
            guiGraphics.m_280168_().m_85849_();
        }
        tooltip = List.of();
        for (WidgetGroup group : currentPage) {
            for (Widget widget : group.widgets) {
                int x = mouseX - group.x(), y = mouseY - group.y();
                List<ClientTooltipComponent> lines = widget.getBounds().contains(x, y) ? widget.getTooltip(x, y) : List.of();
                if (!lines.isEmpty()) {
                    tooltip = lines;
                    return;
                }
            }
        }
    }

    /** mouseClicked: the first widget under the pointer that takes the press. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (WidgetGroup group : currentPage) {
            for (Widget widget : group.widgets) {
                int x = (int) mouseX - group.x(), y = (int) mouseY - group.y();
                if (widget.getBounds().contains(x, y) && widget.mouseClicked(x, y, button)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** mouseScrolled: over a recipe, the wheel turns the page (down to the next, up to the previous). */
    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        for (WidgetGroup group : currentPage) {
            if (new Bounds(group.x, group.y, group.width, group.height).contains((int) mouseX, (int) mouseY)) {
                // Only the counter moves, with no bound, and the shown groups stay the same, where
                // EMI loads the recipes of the new page.
                page += amount < 0 ? 1 : -1;
                return true;
            }
        }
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
