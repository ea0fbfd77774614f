/*
 * Draws a framed, vertically scrollable list of EmiScrollEntry items inside an EMI recipe view,
 * with a JEI-style scrollbar in the rightmost 14 pixels. Rendering, tooltips and clicks all
 * convert content y to screen y by subtracting scrollOffset. The wheel, a click on the scrollbar
 * and dragging all change that offset. Slot entries are not kept as widgets; each draw, tooltip
 * and click builds a fresh SlotWidget at the entry's current position. Subclasses add content
 * through the renderExtraViewport, getExtraTooltip and mouseClickedExtra hooks, which receive the
 * same scroll offset.
 */
package org.hp.hpslib.emi;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.api.widget.SlotWidget;
import dev.emi.emi.api.widget.Widget;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.hp.hpslib.render.HpslibUiTheme;
import org.hp.hpslib.render.JeiScrollbarAssets;
import org.hp.hpslib.render.PanelRenderer;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Base EMI widget that implements a JEI-like scrollable viewport with consistent chrome:
 * frame + vertical scrollbar.
 * <p>
 * This widget doesn't own recipe data. It just renders a list of {@link EmiScrollEntry}
 * in content-coordinates and applies a dynamic scissor clip to avoid drawing outside the viewport.
 */
public class EmiScrollPanelWidget extends Widget implements EmiScrollableWidget {
    /**
     * Pixels scrolled per wheel unit, equal to one slot height.
     */
    private static final int DEFAULT_SCROLL_STEP = 18;

    @Nullable
    protected final EmiRecipe recipe;
    /**
     * Unmodifiable copy, or the shared empty list for null or empty input.
     */
    protected final List<EmiScrollEntry> entries;

    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;

    /**
     * Never below height (see the constructor), so getMaxScroll() is never negative.
     */
    protected final int contentHeight;
    protected final int scrollStep;

    protected final boolean drawPanelBackground;
    protected final Supplier<HpslibUiTheme.PanelTheme> themeSupplier;

    /**
     * Pixels the content is moved up; 0 shows the top of the content.
     */
    private int scrollOffset;
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb's top to the cursor when the drag began, so the thumb stays under
     * the cursor instead of jumping.
     */
    private int scrollbarGrabOffset;

    public EmiScrollPanelWidget(@Nullable EmiRecipe recipe, List<EmiScrollEntry> entries, int x, int y, int width, int height) {
        // Content height is derived from the entries; for example, a lowest entry bottom of 130 in
        // a 100-high panel gives 134.
        this(recipe, entries, x, y, width, height, computeContentHeight(entries, height), DEFAULT_SCROLL_STEP, true, HpslibUiTheme::current);
    }

    public EmiScrollPanelWidget(
            @Nullable EmiRecipe recipe,
            List<EmiScrollEntry> entries,
            int x,
            int y,
            int width,
            int height,
            int contentHeight,
            int scrollStep,
            boolean drawPanelBackground
    ) {
        this(recipe, entries, x, y, width, height, contentHeight, scrollStep, drawPanelBackground, HpslibUiTheme::current);
    }

    public EmiScrollPanelWidget(
            @Nullable EmiRecipe recipe,
            List<EmiScrollEntry> entries,
            int x,
            int y,
            int width,
            int height,
            int contentHeight,
            int scrollStep,
            boolean drawPanelBackground,
            @Nullable Supplier<HpslibUiTheme.PanelTheme> themeSupplier
    ) {
        this.recipe = recipe;
        this.entries = entries == null || entries.isEmpty() ? List.of() : List.copyOf(entries);

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        this.contentHeight = Math.max(height, contentHeight);
        // A step of 0 or less would make the wheel do nothing, so it is raised to 1.
        this.scrollStep = Math.max(1, scrollStep);

        this.drawPanelBackground = drawPanelBackground;
        // A null supplier falls back to HpslibUiTheme::current, so theme lookups during drawing
        // never hit null.
        this.themeSupplier = themeSupplier != null ? themeSupplier : HpslibUiTheme::current;
    }

    public EmiScrollPanelWidget(@Nullable EmiRecipe recipe, List<EmiScrollEntry> entries, int x, int y, int width, int height, @Nullable Supplier<HpslibUiTheme.PanelTheme> themeSupplier) {
        this(recipe, entries, x, y, width, height, computeContentHeight(entries, height), DEFAULT_SCROLL_STEP, true, themeSupplier);
    }

    @Override
    public Bounds getBounds() {
        return new Bounds(x, y, width, height);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        HpslibUiTheme.PanelTheme theme = themeSupplier.get();
        if (drawPanelBackground) {
            PanelRenderer.drawPanel(guiGraphics, x, y, width, height, theme);
        }

        // The pose matrix's translation components m30 and m31 give the on-screen offset of local
        // coordinates, which is added to build the clip rectangle below.
        Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();
        int screenX = Math.round(matrix.m30());
        int screenY = Math.round(matrix.m31());
        // The clip leaves out the right 16 pixels where the scrollbar sits and 1 pixel of frame on
        // the other sides; Math.max keeps the clip width at least 1 for very narrow panels.
        int scissorRight = screenX + x + Math.max(1, width - 16);
        guiGraphics.m_280588_(screenX + x + 1, screenY + y + 1, scissorRight, screenY + y + height - 1);

        Font font = Minecraft.m_91087_().f_91062_;

        // Subclass content is drawn first, so entries paint over it.
        renderExtraViewport(guiGraphics, mouseX, mouseY, delta, scrollOffset);

        for (EmiScrollEntry entry : entries) {
            int drawY = y + entry.y() - scrollOffset;
            // Skips entries wholly above or below the viewport. For example, with y=10, height=100
            // and scroll 0, an entry at content y 150 would draw at 160 and is skipped. At scroll
            // 60 it draws at 100, partly past the bottom edge.
            if (drawY + entry.height() < y || drawY > y + height) {
                continue;
            }

            // Text wins over an ingredient, and an entry with neither draws nothing.
            if (entry.text() != null) {
                guiGraphics.m_280649_(font, entry.text(), x + entry.x(), drawY, entry.color(), false);
                continue;
            }
            if (entry.ingredient() != null && !entry.ingredient().isEmpty()) {
                createSlotWidget(entry, x + entry.x(), drawY).m_88315_(guiGraphics, mouseX, mouseY, delta);
            }
        }

        guiGraphics.m_280618_();
        // Drawn last so the scrollbar sits on top of everything else in the panel.
        drawScrollbar(guiGraphics);
    }

    @Override
    public List<ClientTooltipComponent> getTooltip(int mouseX, int mouseY) {
        // Points over the scrollbar strip or outside the panel show no tooltip.
        if (!isInsideViewport(mouseX, mouseY)) {
            return List.of();
        }

        // A non-empty tooltip from the hook takes priority over any slot under the cursor.
        List<ClientTooltipComponent> extraTooltip = getExtraTooltip(mouseX, mouseY, scrollOffset);
        if (extraTooltip != null && !extraTooltip.isEmpty()) {
            return extraTooltip;
        }

        EmiScrollEntry hovered = findHoveredEntry(mouseX, mouseY);
        if (hovered != null && hovered.ingredient() != null && !hovered.ingredient().isEmpty()) {
            return createSlotWidget(hovered, x + hovered.x(), y + hovered.y() - scrollOffset).getTooltip(mouseX, mouseY);
        }
        return List.of();
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        // A left click on the scrollbar starts a drag only when the content overflows; otherwise
        // the click falls through to the viewport.
        if (button == 0 && getMaxScroll() > 0 && isOverScrollbar(mouseX, mouseY)) {
            draggingScrollbar = true;
            int thumbY = scrollbarThumbY();
            int thumbHeight = scrollbarThumbHeight();
            // Grabbing the thumb keeps the cursor at the same spot on it; clicking the bare track
            // centres the thumb on the cursor, so a 20-pixel thumb gives an offset of 10.
            scrollbarGrabOffset = mouseY >= thumbY && mouseY < thumbY + thumbHeight ? mouseY - thumbY : thumbHeight / 2;
            // Applied at once, so a track click jumps there without waiting for a drag event.
            updateScrollFromMouse(mouseY);
            return true;
        }

        if (!isInsideViewport(mouseX, mouseY)) {
            return false;
        }

        if (mouseClickedExtra(mouseX, mouseY, button, scrollOffset)) {
            return true;
        }

        EmiScrollEntry hovered = findHoveredEntry(mouseX, mouseY);
        if (hovered == null || hovered.ingredient() == null || hovered.ingredient().isEmpty()) {
            return false;
        }

        // A temporary SlotWidget at the entry's scrolled position handles the click, with the
        // recipe context and tooltip lines attached.
        return createSlotWidget(hovered, x + hovered.x(), y + hovered.y() - scrollOffset).mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean hpslib$mouseScrolled(int mouseX, int mouseY, double amount) {
        if (getBounds().contains(mouseX, mouseY) && getMaxScroll() > 0) {
            // A positive amount scrolls toward the top: amount 1 with step 18 subtracts 18 from
            // the offset, and the result is passed with 0 and getMaxScroll() to Mth.m_14045_. The
            // wheel works anywhere in the bounds, including over the scrollbar.
            scrollOffset = Mth.m_14045_(scrollOffset - (int) Math.round(amount * scrollStep), 0, getMaxScroll());
            return true;
        }
        return false;
    }

    @Override
    public boolean hpslib$mouseDragged(int mouseX, int mouseY, int button, double dragX, double dragY) {
        // Drag events are consumed only while a scrollbar drag begun in mouseClicked is active.
        if (draggingScrollbar && button == 0) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean hpslib$mouseReleased(int mouseX, int mouseY, int button) {
        if (draggingScrollbar && button == 0) {
            draggingScrollbar = false;
            return true;
        }
        return false;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * For example, content 250 in a 100-high panel allows 150 pixels of scroll; 0 disables
     * scrollbar clicks and the wheel.
     */
    public int getMaxScroll() {
        return Math.max(0, contentHeight - height);
    }

    /**
     * Hook for subclasses to draw extra content before the entries; currentScrollOffset lets them
     * move it with the scroll.
     */
    protected void renderExtraViewport(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta, int currentScrollOffset) {
        // no-op by default
    }

    protected List<ClientTooltipComponent> getExtraTooltip(int mouseX, int mouseY, int currentScrollOffset) {
        return List.of();
    }

    protected boolean mouseClickedExtra(int mouseX, int mouseY, int button, int currentScrollOffset) {
        return false;
    }

    /**
     * Excludes the right 16 pixels reserved for the scrollbar, matching the clip used in
     * rendering.
     */
    protected boolean isInsideViewport(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + width - 16 && mouseY >= y && mouseY < y + height;
    }

    /**
     * Built fresh on each use, so no slot state survives between frames or events.
     */
    private SlotWidget createSlotWidget(EmiScrollEntry entry, int drawX, int drawY) {
        SlotWidget slot = new SlotWidget(entry.ingredient(), drawX, drawY).drawBack(entry.drawSlotBackground());
        if (recipe != null) {
            slot.recipeContext(recipe);
        }
        for (Component line : entry.tooltip()) {
            slot.appendTooltip(line);
        }
        return slot;
    }

    /**
     * Only ingredient entries are hit-tested; when entries overlap, the first match in list order
     * wins.
     */
    private @Nullable EmiScrollEntry findHoveredEntry(int mouseX, int mouseY) {
        for (EmiScrollEntry entry : entries) {
            if (entry.ingredient() == null || entry.ingredient().isEmpty()) {
                continue;
            }

            int drawX = x + entry.x();
            int drawY = y + entry.y() - scrollOffset;
            if (mouseX >= drawX && mouseX < drawX + entry.width() && mouseY >= drawY && mouseY < drawY + entry.height()) {
                return entry;
            }
        }
        return null;
    }

    private void drawScrollbar(GuiGraphics guiGraphics) {
        HpslibUiTheme.PanelTheme theme = themeSupplier.get();
        int barX = scrollbarX();
        // The track spans the full panel height in the 14-pixel strip starting at scrollbarX();
        // the thumb is inset 1 pixel and is 12 wide.
        JeiScrollbarAssets.drawScrollbarTrack(guiGraphics, barX, y, 14, height, theme);

        int thumbHeight = scrollbarThumbHeight();
        int thumbY = scrollbarThumbY();
        JeiScrollbarAssets.drawScrollbarThumb(guiGraphics, barX + 1, thumbY, 12, thumbHeight, theme);
    }

    private int scrollbarX() {
        // Math.max keeps the bar at the panel's left edge when width is under 14.
        return x + Math.max(0, width - 14);
    }

    private boolean isOverScrollbar(int mouseX, int mouseY) {
        int barX = scrollbarX();
        return mouseX >= barX && mouseX < barX + 14 && mouseY >= y && mouseY < y + height;
    }

    private int scrollbarThumbHeight() {
        return JeiScrollbarAssets.computeThumbHeight(height, height, contentHeight);
    }

    private int scrollbarThumbY() {
        int maxScroll = getMaxScroll();
        // The thumb position follows scrollOffset / getMaxScroll() as a 0..1 ratio, or 0 when
        // nothing scrolls, and JeiScrollbarAssets.computeThumbY maps that ratio into the track.
        float ratio = maxScroll <= 0 ? 0.0F : (float) scrollOffset / maxScroll;
        return JeiScrollbarAssets.computeThumbY(y, height, scrollbarThumbHeight(), ratio);
    }

    private void updateScrollFromMouse(int mouseY) {
        int maxScroll = getMaxScroll();
        if (maxScroll <= 0) {
            scrollOffset = 0;
            return;
        }

        int thumbHeight = scrollbarThumbHeight();
        int minY = y + 1;
        // The thumb travels from 1 pixel below the panel top to where its bottom sits 1 pixel
        // above the panel bottom.
        int maxY = y + height - 1 - thumbHeight;
        int travel = maxY - minY;
        // A thumb filling the track leaves no travel to divide by, so the scroll resets to 0.
        if (travel <= 0) {
            scrollOffset = 0;
            return;
        }

        // Example: y=0, height=100 and a 20-pixel thumb give minY 1 and travel 78. A cursor at 40
        // with grab offset 10 gives ratio 29/78 ≈ 0.372, and with maxScroll 200 the offset becomes
        // round(74.4) = 74.
        float ratio = Mth.m_14036_((float) (mouseY - scrollbarGrabOffset - minY) / (float) travel, 0.0F, 1.0F);
        scrollOffset = Math.round(ratio * maxScroll);
    }

    /**
     * Returns the lowest entry bottom plus 4 pixels of padding, but never less than minHeight; a
     * null or empty list gives minHeight when it is at least 4.
     */
    private static int computeContentHeight(List<EmiScrollEntry> entries, int minHeight) {
        int maxY = 0;
        if (entries != null) {
            for (EmiScrollEntry entry : entries) {
                maxY = Math.max(maxY, entry.y() + entry.height());
            }
        }
        return Math.max(minHeight, maxY + 4);
    }
}
