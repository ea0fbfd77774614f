/*
 * Immutable description of one item in the scroll panel: either a line of text drawn in a color,
 * or an 18x18 ingredient slot with extra tooltip lines. Positions are in content coordinates
 * relative to the panel's top-left corner. EmiScrollPanelWidget subtracts its scroll offset from y
 * when drawing and hit-testing entries.
 */
package org.hp.hpslib.emi;

import dev.emi.emi.api.stack.EmiIngredient;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * A single entry rendered by {@link EmiScrollPanelWidget}.
 * <p>
 * Entries are created in content-coordinates and positioned inside the scroll viewport.
 */
public final class EmiScrollEntry {
    /**
     * Offset from the panel's left edge; unaffected by scrolling.
     */
    private final int x;
    /**
     * Offset from the panel's top in unscrolled content; the panel subtracts its scroll offset at
     * draw time.
     */
    private final int y;
    private final int width;
    /**
     * Used by the panel to cull off-screen entries and, for slots, to hit-test hover and clicks.
     */
    private final int height;

    @Nullable
    private final FormattedCharSequence text;
    /**
     * Text color passed to the draw call; slot entries store -1, which is never drawn.
     */
    private final int color;

    @Nullable
    private final EmiIngredient ingredient;
    /**
     * Extra lines appended to the slot's tooltip; text entries always hold an empty list.
     */
    private final List<Component> tooltip;
    private final boolean drawSlotBackground;

    private EmiScrollEntry(
            int x,
            int y,
            int width,
            int height,
            @Nullable FormattedCharSequence text,
            int color,
            @Nullable EmiIngredient ingredient,
            List<Component> tooltip,
            boolean drawSlotBackground
    ) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.text = text;
        this.color = color;
        this.ingredient = ingredient;
        // Null or empty becomes the shared empty list; otherwise List.copyOf takes an unmodifiable
        // copy, so later changes to the caller's list do not reach the entry.
        this.tooltip = tooltip == null || tooltip.isEmpty() ? List.of() : List.copyOf(tooltip);
        this.drawSlotBackground = drawSlotBackground;
    }

    /**
     * Text entries carry no ingredient and no slot background, so the panel draws them but never
     * hovers or clicks them.
     */
    public static EmiScrollEntry text(int x, int y, int width, int height, FormattedCharSequence text, int color) {
        return new EmiScrollEntry(x, y, width, height, text, color, null, List.of(), false);
    }

    public static EmiScrollEntry text(int x, int y, int width, int height, Component text, int color) {
        return text(x, y, width, height, text.m_7532_(), color);
    }

    /**
     * Slots are always 18x18, and this overload always draws the slot background.
     */
    public static EmiScrollEntry slot(int x, int y, EmiIngredient ingredient, List<Component> tooltip) {
        return new EmiScrollEntry(x, y, 18, 18, null, -1, ingredient, tooltip, true);
    }

    public static EmiScrollEntry slot(int x, int y, EmiIngredient ingredient, List<Component> tooltip, boolean drawSlotBackground) {
        return new EmiScrollEntry(x, y, 18, 18, null, -1, ingredient, tooltip, drawSlotBackground);
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public @Nullable FormattedCharSequence text() {
        return text;
    }

    public int color() {
        return color;
    }

    public @Nullable EmiIngredient ingredient() {
        return ingredient;
    }

    public List<Component> tooltip() {
        return tooltip;
    }

    public boolean drawSlotBackground() {
        return drawSlotBackground;
    }
}
