// Stand-in for JEI's RecipeIngredientRole (hpslib build; not the real class).
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY
}
