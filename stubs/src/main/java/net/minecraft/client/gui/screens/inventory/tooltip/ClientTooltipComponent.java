// Stand-in for Minecraft's ClientTooltipComponent (hpslib build; not the real class).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {

    /** A tooltip line of text (the game's name for create). */
    static ClientTooltipComponent m_169948_(FormattedCharSequence text) {
        return new ClientTextTooltip(text);
    }
}
