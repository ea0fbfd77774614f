// Stand-in for JEI's ISlottedRecipeWidget (hpslib build; not the real class).
package mezz.jei.api.gui.widgets;

import java.util.Optional;

import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;

/** A widget that draws and hit-tests the slots handed to it. */
public interface ISlottedRecipeWidget extends IRecipeWidget {
    Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY);
}
