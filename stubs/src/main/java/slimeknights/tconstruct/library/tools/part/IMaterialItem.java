// Stand-in for Tinkers' Construct's IMaterialItem (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.part;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;

/** An item made of one material, kept on the stack. */
public interface IMaterialItem extends ItemLike {

    @Nullable
    MaterialVariantId getMaterial(ItemStack stack);
}
