// Stand-in for Tinkers' Construct's IDisplayModifierRecipe (hpslib build; not the real class).
package slimeknights.tconstruct.library.recipe.modifiers.adding;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.ToolDataNBT;

/** A modifier recipe as a recipe viewer shows it: the result and the tools with it applied. */
public interface IDisplayModifierRecipe {

    String UPGRADES_TAG = "tic_upgrades";
    String PERSISTENT_DATA_TAG = "tic_persistent_data";

    ModifierEntry getDisplayResult();

    List<ItemStack> getToolWithModifier();

    /** The modifiers a preview tool carries: the result, and the recipe's own entry when it differs. */
    static List<ModifierEntry> modifiersForResult(ModifierEntry result, @Nullable ModifierEntry self) {
        List<ModifierEntry> list = new ArrayList<>();
        list.add(result);
        if (self != null && !self.equals(result)) {
            list.add(self);
        }
        return list;
    }

    /** A copy of the tool stack (at most maxToolSize) carrying the modifiers and persistent data. */
    static ItemStack withModifiers(ItemStack stack, int maxToolSize, List<ModifierEntry> modifiers,
                                   @Nullable Consumer<ToolDataNBT> persistentData) {
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(Math.min(maxToolSize, copy.m_41613_()));
        CompoundTag upgrades = new CompoundTag();
        for (ModifierEntry entry : modifiers) {
            upgrades.m_128405_(entry.getId().toString(), entry.getLevel());
        }
        copy.m_41784_().m_128365_(UPGRADES_TAG, upgrades);
        if (persistentData != null) {
            ToolDataNBT data = new ToolDataNBT();
            persistentData.accept(data);
            copy.m_41784_().m_128365_(PERSISTENT_DATA_TAG, data.getCompound());
        }
        return copy;
    }
}
