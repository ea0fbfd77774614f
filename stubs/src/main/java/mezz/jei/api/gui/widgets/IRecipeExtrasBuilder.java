// Stand-in for JEI's IRecipeExtrasBuilder (hpslib build; not the real class).
package mezz.jei.api.gui.widgets;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;

public interface IRecipeExtrasBuilder {
    IRecipeSlotDrawablesView getRecipeSlots();

    void addWidget(IRecipeWidget widget);

    /** The widget takes over drawing and hit-testing of {@code slots}. */
    void addSlottedWidget(ISlottedRecipeWidget widget, List<IRecipeSlotDrawable> slots);

    void addInputHandler(IJeiInputHandler inputHandler);
}
