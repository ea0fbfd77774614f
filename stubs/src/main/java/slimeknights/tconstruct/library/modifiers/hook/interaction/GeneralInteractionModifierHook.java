// Stand-in for Tinkers' Construct's GeneralInteractionModifierHook (hpslib build; not the real class).
package slimeknights.tconstruct.library.modifiers.hook.interaction;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Declares only onToolUse, unlike Tinkers' hook, which adds default item-use methods.
 */
public interface GeneralInteractionModifierHook {

    InteractionResult onToolUse(IToolStackView tool, ModifierEntry modifier, Player player, InteractionHand hand, InteractionSource source);
}
