// Stand-in for Minecraft's ItemCooldowns (hpslib build; not the real class).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Items a player may not use again until some ticks have passed. */
public class ItemCooldowns {

    private final Map<Item, Integer> remaining = new HashMap<>();

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        return remaining.getOrDefault(item, 0) > 0;
    }

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        // Minecraft also calls onCooldownStarted here; this stub does not.
        remaining.put(item, ticks);
    }

    /** The ticks left for the item, 0 when none. */
    public int remaining(Item item) {
        return remaining.getOrDefault(item, 0);
    }

    /** tick: one game tick passes. */
    public void m_41518_() {
        remaining.replaceAll((item, ticks) -> ticks - 1);
        remaining.values().removeIf(ticks -> ticks <= 0);
    }
}
