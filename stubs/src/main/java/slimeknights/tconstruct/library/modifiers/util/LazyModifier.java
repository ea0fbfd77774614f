// Stand-in for Tinkers' Construct's LazyModifier (hpslib build; not the real class).
package slimeknights.tconstruct.library.modifiers.util;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/** A modifier id resolved on use. */
public final class LazyModifier {

    private final ModifierId id;

    public LazyModifier(ModifierId id) {
        this.id = id;
    }

    public ModifierId getId() {
        return id;
    }

    public Modifier get() {
        return ModifierManager.getValue(id);
    }
}
