// Stand-in for Tinkers' Construct's IToolStackView (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.nbt;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** A read view of a built tool. */
public interface IToolStackView extends IToolContext {

    Item getItem();

    boolean hasTag(TagKey<Item> tag);

    boolean isBroken();

    StatsNBT getStats();

    ModifierNBT getModifiers();

    ModifierNBT getUpgrades();

    ToolDataNBT getPersistentData();
}
