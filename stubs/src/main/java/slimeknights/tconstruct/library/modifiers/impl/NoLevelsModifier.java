// Stand-in for Tinkers' Construct's NoLevelsModifier (hpslib build; not the real class).
package slimeknights.tconstruct.library.modifiers.impl;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.modifiers.Modifier;

/** A modifier whose name never shows a level. */
public class NoLevelsModifier extends Modifier {

    @Override
    public Component getDisplayName(int level) {
        return getDisplayName();
    }
}
