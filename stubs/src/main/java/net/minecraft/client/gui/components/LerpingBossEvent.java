// Stand-in for Minecraft's LerpingBossEvent (hpslib build; not the real class): a boss bar the
// client shows.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class LerpingBossEvent {

    private final UUID id;
    private final Component name;
    private final float progress;

    public LerpingBossEvent(UUID id, Component name, float progress) {
        this.id = id;
        this.name = name;
        this.progress = progress;
    }

    /** getId */
    public UUID m_18860_() {
        return id;
    }

    /** getName */
    public Component m_18861_() {
        return name;
    }

    /** getProgress */
    public float m_142717_() {
        // The value is fixed at construction, whereas Minecraft's eases toward the latest progress
        // over time.
        return progress;
    }
}
