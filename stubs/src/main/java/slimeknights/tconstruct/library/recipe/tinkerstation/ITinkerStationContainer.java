// Stand-in for Tinkers' Construct's ITinkerStationContainer (hpslib build; not the real class).
package slimeknights.tconstruct.library.recipe.tinkerstation;

import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** The tinker station's slots: the tool and the inputs beside it. */
public interface ITinkerStationContainer {

    ToolStack getTinkerable();

    int getInputCount();

    ItemStack getInput(int index);
}
