// Stand-in for JEI's IRecipeWidget (hpslib build; not the real class).
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.builder.ITooltipBuilder;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;

/** JEI draws a widget translated to its position, with the mouse in the widget's coordinates. */
public interface IRecipeWidget {
    ScreenPosition getPosition();

    default void drawWidget(GuiGraphics guiGraphics, double mouseX, double mouseY) {
    }

    default void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {
    }
}
