// Stand-in for Minecraft's ClientTextTooltip (hpslib build; not the real class).
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

public class ClientTextTooltip implements ClientTooltipComponent {
    private final FormattedCharSequence text;

    public ClientTextTooltip(FormattedCharSequence text) {
        this.text = text;
    }

    public FormattedCharSequence text() {
        return text;
    }
}
