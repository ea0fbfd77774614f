// Stand-in for Tinkers' Construct's ModifierEntry (hpslib build; not the real class).
package slimeknights.tconstruct.library.modifiers;

import java.util.Objects;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.module.ModuleHook;

/** A modifier id with a level; the modifier itself is looked up in {@link ModifierManager}. */
public class ModifierEntry {

    private final ModifierId id;
    private final int level;

    public ModifierEntry(ModifierId id, int level) {
        this.id = id;
        this.level = level;
    }

    public ModifierId getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    /** Whether a modifier is registered under the id. */
    public boolean isBound() {
        return ModifierManager.contains(id);
    }

    public Modifier getModifier() {
        return ModifierManager.getValue(id);
    }

    public <T> T getHook(ModuleHook<T> hook) {
        return getModifier().getHook(hook);
    }

    public Component getDisplayName() {
        return getModifier().getDisplayName(level);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModifierEntry other && id.equals(other.id) && level == other.level;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, level);
    }

    @Override
    public String toString() {
        return id + "@" + level;
    }
}
