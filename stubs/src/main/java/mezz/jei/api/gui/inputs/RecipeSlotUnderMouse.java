// Stand-in for JEI's RecipeSlotUnderMouse (hpslib build; not the real class).
package mezz.jei.api.gui.inputs;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;

import net.minecraft.client.gui.navigation.ScreenPosition;

/** A slot under the mouse and the offset its position is relative to. */
public record RecipeSlotUnderMouse(IRecipeSlotDrawable slot, ScreenPosition offset) {
}
