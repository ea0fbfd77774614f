// Stand-in for Tinkers' Construct's ModifierManager (hpslib build; not the real class).
package slimeknights.tconstruct.library.modifiers;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.eventbus.api.Event;

/**
 * Modifiers by id. Mods add theirs when Tinkers posts {@link ModifierRegistrationEvent} on the mod
 * bus; an unknown id answers the empty modifier.
 */
public final class ModifierManager {

    public static final ModifierId EMPTY = new ModifierId("tconstruct", "empty");

    private static final Map<ModifierId, Modifier> MODIFIERS = new LinkedHashMap<>();
    private static final Modifier EMPTY_MODIFIER = new Modifier();

    static {
        EMPTY_MODIFIER.setId(EMPTY);
    }

    private ModifierManager() {
    }

    public static synchronized Modifier getValue(ModifierId id) {
        return MODIFIERS.getOrDefault(id, EMPTY_MODIFIER);
    }

    public static synchronized boolean contains(ModifierId id) {
        return MODIFIERS.containsKey(id);
    }

    public static synchronized Map<ModifierId, Modifier> getAllValues() {
        return Map.copyOf(MODIFIERS);
    }

    /** Host side: forgets every registration, as a fresh game start. */
    public static synchronized void clear() {
        MODIFIERS.clear();
    }

    private static synchronized void register(ModifierId id, Modifier modifier) {
        if (MODIFIERS.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate modifier " + id);
        }
        modifier.setId(id);
        MODIFIERS.put(id, modifier);
    }

    /** Posted on the mod bus while modifiers are registered. */
    public static class ModifierRegistrationEvent extends Event {

        /** Registers a modifier under a fixed id. */
        public void registerStatic(ModifierId id, Modifier modifier) {
            register(id, modifier);
        }
    }
}
