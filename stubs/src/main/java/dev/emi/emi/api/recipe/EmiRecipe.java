// Stand-in for EMI's EmiRecipe (hpslib build; not the real class).
package dev.emi.emi.api.recipe;

import net.minecraft.resources.ResourceLocation;

public interface EmiRecipe {

    /**
     * Only getId is declared here, unlike EMI's EmiRecipe, which also declares its category,
     * inputs, outputs and widgets.
     */
    ResourceLocation getId();
}
