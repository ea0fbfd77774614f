// Stand-in for Tinkers' Construct's ModifierNBT (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.nbt;

import java.util.ArrayList;
import java.util.List;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

/** A tool's modifiers with their levels, in the order they were added. */
public final class ModifierNBT {

    public static final ModifierNBT EMPTY = new ModifierNBT(List.of());

    private final List<ModifierEntry> modifiers;

    public ModifierNBT(List<ModifierEntry> modifiers) {
        this.modifiers = List.copyOf(modifiers);
    }

    public List<ModifierEntry> getModifiers() {
        return modifiers;
    }

    public int getLevel(ModifierId id) {
        for (ModifierEntry entry : modifiers) {
            if (entry.getId().equals(id)) {
                return entry.getLevel();
            }
        }
        return 0;
    }

    /** A copy with the level added to the modifier's (or the modifier appended). */
    public ModifierNBT withModifier(ModifierId id, int level) {
        List<ModifierEntry> list = new ArrayList<>(modifiers);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                list.set(i, new ModifierEntry(id, list.get(i).getLevel() + level));
                return new ModifierNBT(list);
            }
        }
        list.add(new ModifierEntry(id, level));
        return new ModifierNBT(list);
    }

    @Override
    public String toString() {
        return modifiers.toString();
    }
}
