// Stand-in for JEI's ITypedIngredient (hpslib build; not the real class).
package mezz.jei.api.ingredients;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/** An ingredient of any kind (item stacks, fluids, ...), as JEI hands it to lookups. */
public interface ITypedIngredient<T> {
    T getIngredient();

    /** The ingredient when it is an item stack. */
    default Optional<ItemStack> getItemStack() {
        return getIngredient() instanceof ItemStack stack ? Optional.of(stack) : Optional.empty();
    }
}
