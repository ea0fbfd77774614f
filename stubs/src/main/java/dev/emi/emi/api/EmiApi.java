// Stand-in for EMI's EmiApi (hpslib build; not the real class).
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Keeps each recipe or use lookup EMI was asked to show, in order, for the host to read. */
public final class EmiApi {
    public static final List<Lookup> LOOKUPS = new ArrayList<>();

    public record Lookup(boolean uses, EmiIngredient ingredient, @Nullable EmiRecipe context) {
    }

    private EmiApi() {
    }

    /**
     * This only records the lookup, where EMI opens its recipe screen.
     */
    public static void displayRecipes(EmiIngredient ingredient, @Nullable EmiRecipe context) {
        LOOKUPS.add(new Lookup(false, ingredient, context));
    }

    public static void displayUses(EmiIngredient ingredient, @Nullable EmiRecipe context) {
        LOOKUPS.add(new Lookup(true, ingredient, context));
    }
}
