// Stand-in for EMI's Widget (hpslib build; not the real class).
package dev.emi.emi.api.widget;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public abstract class Widget {

    public abstract Bounds getBounds();

    /** Renders the widget (the game's name for render). */
    public abstract void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta);

    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        return List.of();
    }

    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        return false;
    }
}
