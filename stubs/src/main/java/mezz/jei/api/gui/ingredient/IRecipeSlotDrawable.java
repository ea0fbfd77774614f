// Stand-in for JEI's IRecipeSlotDrawable (hpslib build; not the real class).
package mezz.jei.api.gui.ingredient;

import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** A laid-out slot: 18 px square from its position, showing its first item. */
public interface IRecipeSlotDrawable {
    Optional<String> getSlotName();

    RecipeIngredientRole getRole();

    Stream<ItemStack> getItemStacks();

    Optional<ItemStack> getDisplayedItemStack();

    void setPosition(int x, int y);

    boolean isMouseOver(double mouseX, double mouseY);

    void draw(GuiGraphics guiGraphics);

    void getTooltip(ITooltipBuilder tooltip);
}
