// Stand-in for EMI's EmiIngredient (hpslib build; not the real class).
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

/**
 * Only three methods here, unlike EMI's interface, which declares many more.
 */
public interface EmiIngredient {

    boolean isEmpty();

    void render(GuiGraphics guiGraphics, int x, int y, float delta);

    List<ClientTooltipComponent> getTooltip();
}
