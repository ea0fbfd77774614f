// Stand-in for Mantle's SizedIngredient (hpslib build; not the real class).
package slimeknights.mantle.recipe.ingredient;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import slimeknights.mantle.data.loadable.Loadable;

/** An ingredient with an amount: {"item"|"tag": id, "amount": n} (amount defaults to 1). */
public final class SizedIngredient implements Predicate<ItemStack> {

    public static final Loadable<SizedIngredient> LOADABLE = Loadable.of((element, key) -> {
        int amount = element.isJsonObject() && element.getAsJsonObject().has("amount")
                ? Loadable.INT.convert(element.getAsJsonObject().get("amount"), key + ".amount") : 1;
        return new SizedIngredient(Ingredient.m_43917_(element), amount);
    }, value -> {
        // Writing throws here, while Mantle's SizedIngredient can be written back to JSON.
        throw new UnsupportedOperationException("Sized ingredients are only read");
    });

    private final Ingredient ingredient;
    private final int amount;

    public SizedIngredient(Ingredient ingredient, int amount) {
        this.ingredient = ingredient;
        this.amount = amount;
    }

    public static SizedIngredient of(Ingredient ingredient) {
        return new SizedIngredient(ingredient, 1);
    }

    public int getAmountNeeded() {
        return amount;
    }

    @Override
    public boolean test(ItemStack stack) {
        return stack.m_41613_() >= amount && ingredient.test(stack);
    }

    /** The stacks shown for this input, each of the needed size. */
    public List<ItemStack> getMatchingStacks() {
        return Arrays.stream(ingredient.m_43908_()).peek(stack -> stack.m_41764_(amount)).toList();
    }
}
