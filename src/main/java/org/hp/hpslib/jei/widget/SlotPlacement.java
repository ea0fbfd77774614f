package org.hp.hpslib.jei.widget;

/**
 * Where a slot sits in a {@link ScrollableSlotPanelWidget}: fixed slots use widget coordinates,
 * scrolling slots coordinates relative to the viewport's top-left.
 */
public record SlotPlacement(int x, int y) {
}
