// Stand-in for Tinkers' Construct's ModifierBuilder (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.helper;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.ModifierNBT;

/** Collects modifiers while a tool is built; the same modifier added twice sums its levels. */
public final class ModifierBuilder {

    private ModifierNBT modifiers = ModifierNBT.EMPTY;

    public static ModifierBuilder builder() {
        return new ModifierBuilder();
    }

    public ModifierBuilder add(ModifierEntry entry) {
        modifiers = modifiers.withModifier(entry.getId(), entry.getLevel());
        return this;
    }

    public ModifierNBT build() {
        return modifiers;
    }
}
