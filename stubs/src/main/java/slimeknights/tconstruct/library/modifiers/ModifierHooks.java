// Stand-in for Tinkers' Construct's ModifierHooks (hpslib build; not the real class).
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;

import slimeknights.tconstruct.library.modifiers.hook.interaction.GeneralInteractionModifierHook;
import slimeknights.tconstruct.library.module.ModuleHook;

/**
 * Only the general interaction hook is defined here, where Tinkers' Construct's class defines
 * hooks for many more events.
 */
public final class ModifierHooks {

    /** Right or left click with a tool, not aimed at a block or entity. */
    public static final ModuleHook<GeneralInteractionModifierHook> GENERAL_INTERACT = new ModuleHook<>(
            new ResourceLocation("tconstruct", "general_interact"), GeneralInteractionModifierHook.class,
            (tool, modifier, player, hand, source) -> InteractionResult.PASS);

    private ModifierHooks() {
    }
}
