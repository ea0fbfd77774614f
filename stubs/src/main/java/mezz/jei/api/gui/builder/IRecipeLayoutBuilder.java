// Stand-in for JEI's IRecipeLayoutBuilder (hpslib build; not the real class).
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    /** A visible slot whose top-left corner is at x, y in the recipe. */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** Ingredients that take part in lookups but are not drawn. */
    IRecipeSlotBuilder addInvisibleIngredients(RecipeIngredientRole role);
}
