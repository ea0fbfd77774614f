/*
 * A JEI recipe widget that draws a panel holding two groups of recipe slots: fixed slots at set
 * positions, and a group of slots plus optional custom content that scroll vertically inside a
 * viewport with a scrollbar. All scroll state is one fraction, scrollOffsetY. Mouse wheel,
 * scrollbar presses and drags update it, and drawing, tooltips and slot hit-testing turn it into a
 * pixel offset through getScrollPixels. Build it with builder(...), then call register so JEI
 * hands it both its slots and its input events. Slot positions are stored unscrolled, and the
 * scroll offset is applied only while drawing and when mapping mouse coordinates.
 */
package org.hp.hpslib.jei.widget;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.inputs.IJeiUserInput;
import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;
import mezz.jei.common.util.ImmutableRect2i;
import mezz.jei.common.util.MathUtil;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.util.Mth;

import org.hp.hpslib.render.HpslibUiTheme;
import org.hp.hpslib.render.JeiScrollbarAssets;
import org.hp.hpslib.render.PanelRenderer;
import org.jetbrains.annotations.Nullable;

public final class ScrollableSlotPanelWidget implements ISlottedRecipeWidget, IJeiInputHandler {

    /**
     * Slot edge length in pixels, used for the visibility test in drawScrollSlots and as the
     * default scroll step.
     */
    private static final int SLOT_SIZE = 18;

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private final int viewportX;
    private final int viewportY;
    private final int viewportWidth;
    private final int viewportHeight;
    /**
     * Total height of the scrolling content; the part beyond viewportHeight is the hidden amount
     * that scrolling covers.
     */
    private final int contentHeight;
    /**
     * Pixels moved per unit of wheel delta, never below 1.
     */
    private final int scrollStep;

    private final boolean drawPanelBackground;
    private final boolean alwaysShowScrollbarThumb;

    private final List<IRecipeSlotDrawable> fixedSlots;
    private final List<SlotPlacement> fixedPlacements;
    private final List<IRecipeSlotDrawable> scrollSlots;
    private final List<SlotPlacement> scrollPlacements;

    /**
     * Optional callbacks that are skipped when null: the first draws unscrolled, and the second is
     * given the visible content range and is drawn with the scroll offset.
     */
    private final Consumer<GuiGraphics> fixedContentDrawer;
    private final ScrollContentDrawer scrollContentDrawer;
    private final Supplier<HpslibUiTheme.PanelTheme> themeSupplier;

    private final ScreenPosition position;
    private final ScreenRectangle area;
    private final ScreenRectangle viewportArea;
    /**
     * Viewport minus a 16-pixel scrollbar column; used both for the area handed to
     * MathUtil.transform in drawWidget and, as contentsArea, for hit-testing scroll slots.
     */
    private final ImmutableRect2i contentsRect;
    private final ScreenRectangle contentsArea;
    private final ScreenRectangle scrollbarArea;

    /**
     * Distance from the thumb top to the mouse when a scrollbar press began; a negative value
     * means no drag is in progress.
     */
    private double dragOriginY = -1D;
    /**
     * Scroll position as a fraction: 0 at the top, 1 when scrolled down by the full
     * getHiddenAmount pixels.
     */
    private float scrollOffsetY = 0F;

    private ScrollableSlotPanelWidget(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;

        this.viewportX = builder.viewportX;
        this.viewportY = builder.viewportY;
        this.viewportWidth = builder.viewportWidth;
        this.viewportHeight = builder.viewportHeight;
        // Negative heights become 0 and steps below 1 become 1, so the hidden amount is never
        // negative and the wheel always moves the content.
        this.contentHeight = Math.max(0, builder.contentHeight);
        this.scrollStep = Math.max(1, builder.scrollStep);

        this.drawPanelBackground = builder.drawPanelBackground;
        this.alwaysShowScrollbarThumb = builder.alwaysShowScrollbarThumb;

        this.fixedSlots = List.copyOf(builder.fixedSlots);
        this.fixedPlacements = List.copyOf(builder.fixedPlacements);
        this.scrollSlots = List.copyOf(builder.scrollSlots);
        this.scrollPlacements = List.copyOf(builder.scrollPlacements);

        this.fixedContentDrawer = builder.fixedContentDrawer;
        this.scrollContentDrawer = builder.scrollContentDrawer;
        // Falls back to HpslibUiTheme::current, so drawWidget can call get() without a null check.
        this.themeSupplier = builder.themeSupplier != null ? builder.themeSupplier : HpslibUiTheme::current;

        this.position = new ScreenPosition(this.x, this.y);
        this.area = new ScreenRectangle(this.x, this.y, this.width, this.height);
        this.viewportArea = new ScreenRectangle(this.viewportX, this.viewportY, this.viewportWidth, this.viewportHeight);

        // Content area leaves room on the right for the scrollbar
        int contentWidth = Math.max(0, this.viewportWidth - 16);
        this.contentsRect = new ImmutableRect2i(this.viewportX, this.viewportY, contentWidth, this.viewportHeight);
        this.contentsArea = new ScreenRectangle(this.viewportX, this.viewportY, contentWidth, this.viewportHeight);

        // The scrollbar is a 14-pixel column flush with the viewport's right edge, leaving a
        // 2-pixel gap after the content; for example, viewportX 0 and width 100 give contents 0 to
        // 84 and a scrollbar starting at 86.
        int scrollbarX = this.viewportX + Math.max(0, this.viewportWidth - 14);
        this.scrollbarArea = new ScreenRectangle(scrollbarX, this.viewportY, 14, this.viewportHeight);

        // Slots get their unscrolled positions at construction, not only once drawing begins.
        syncFixedSlotPositions();
        syncScrollSlotPositions();
    }

    public static Builder builder(int x, int y, int width, int height) {
        return new Builder(x, y, width, height);
    }

    /**
     * Registers this widget and all of its slots with the provided JEI recipe extras builder.
     */
    public ScrollableSlotPanelWidget register(IRecipeExtrasBuilder builder) {
        // Both slot groups are handed to JEI as managed by this widget, in a list sized to hold
        // exactly both.
        List<IRecipeSlotDrawable> managedSlots = new ArrayList<>(this.fixedSlots.size() + this.scrollSlots.size());
        managedSlots.addAll(this.fixedSlots);
        managedSlots.addAll(this.scrollSlots);
        return this.register(builder, managedSlots);
    }

    /**
     * Registers this widget and the provided managed slots.
     */
    public ScrollableSlotPanelWidget register(IRecipeExtrasBuilder builder, List<IRecipeSlotDrawable> managedSlots) {
        // Registers this object as a slotted widget owning managedSlots and as an input handler,
        // so wheel, press and drag events reach the methods below; returns this for chaining.
        builder.addSlottedWidget(this, managedSlots);
        builder.addInputHandler(this);
        return this;
    }

    @Override
    public ScreenPosition getPosition() {
        return this.position;
    }

    @Override
    public ScreenRectangle getArea() {
        return this.area;
    }

    @Override
    public void drawWidget(GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // The theme is fetched once per draw and shared by the panel and scrollbar drawing.
        HpslibUiTheme.PanelTheme theme = this.themeSupplier.get();

        // The panel, fixed drawer and fixed slots are drawn unscrolled and before scissorArea is
        // applied.
        if (this.drawPanelBackground) {
            PanelRenderer.drawPanel(guiGraphics, this.viewportX, this.viewportY, this.viewportWidth, this.viewportHeight, theme);
        }

        if (this.fixedContentDrawer != null) {
            this.fixedContentDrawer.accept(guiGraphics);
        }

        drawFixedSlots(guiGraphics);

        JeiScrollbarAssets.drawScrollbarTrack(guiGraphics,
                this.scrollbarArea.m_274563_(),
                this.scrollbarArea.m_274449_(),
                this.scrollbarArea.f_263770_(),
                this.scrollbarArea.f_263800_(),
                theme);

        // The thumb is left out only when alwaysShowScrollbarThumb is off and nothing is hidden.
        if (this.alwaysShowScrollbarThumb || getHiddenAmount() > 0) {
            ScreenRectangle thumb = getScrollbarThumbArea();
            JeiScrollbarAssets.drawScrollbarThumb(guiGraphics,
                    thumb.m_274563_(),
                    thumb.m_274449_(),
                    thumb.f_263770_(),
                    thumb.f_263800_(),
                    theme);
        }

        PoseStack poseStack = guiGraphics.m_280168_();
        // contentsRect is passed through the current pose matrix by MathUtil.transform, so the
        // resulting area follows any transform already on the pose stack.
        ScreenRectangle scissorArea = MathUtil.transform(this.contentsRect, poseStack.m_85850_().m_252922_());
        guiGraphics.m_280588_(scissorArea.m_274563_(), scissorArea.m_274449_(), scissorArea.m_274445_(), scissorArea.m_274349_());

        // Computed once, so the content drawer, the slots and the visible range all use the same
        // offset for this frame.
        int scrollPixels = getScrollPixels();

        if (this.scrollContentDrawer != null) {
            poseStack.m_85836_();
            // The content drawer works in content-local coordinates, offset by the viewport origin
            // and up by scrollPixels; it gets the visible range, so a scroll of 27 with viewport
            // height 90 gives 27 to 117.
            poseStack.m_85837_(this.viewportX, this.viewportY - scrollPixels, 0D);
            this.scrollContentDrawer.draw(guiGraphics, scrollPixels, scrollPixels + this.viewportHeight);
            poseStack.m_85849_();
        }

        poseStack.m_85836_();
        // Slots already hold viewport-based positions, so only the vertical offset of
        // -scrollPixels is passed here.
        poseStack.m_85837_(0D, -scrollPixels, 0D);
        drawScrollSlots(guiGraphics, scrollPixels);
        poseStack.m_85849_();

        guiGraphics.m_280618_();
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY) {
        // Fixed slots are tested first with raw coordinates and take priority over any scroll slot
        // beneath them; only indexes that have both a slot and a placement are checked.
        for (int i = 0; i < Math.min(this.fixedSlots.size(), this.fixedPlacements.size()); i++) {
            IRecipeSlotDrawable slot = this.fixedSlots.get(i);
            if (slot.isMouseOver(mouseX, mouseY)) {
                slot.getTooltip(tooltip);
                return;
            }
        }

        // Scroll slots respond only inside contentsArea, so a slot lying under the scrollbar or
        // outside the viewport gives no tooltip.
        if (!contains(this.contentsArea, mouseX, mouseY)) {
            return;
        }

        // Slots keep unscrolled positions, so the mouse is shifted down by the scroll instead;
        // mouse Y 50 with a scroll of 27 is tested as 77.
        double adjustedMouseY = mouseY + getScrollPixels();
        for (int i = 0; i < Math.min(this.scrollSlots.size(), this.scrollPlacements.size()); i++) {
            IRecipeSlotDrawable slot = this.scrollSlots.get(i);
            if (slot.isMouseOver(mouseX, adjustedMouseY)) {
                slot.getTooltip(tooltip);
                return;
            }
        }
    }

    @Override
    public Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY) {
        for (int i = 0; i < Math.min(this.fixedSlots.size(), this.fixedPlacements.size()); i++) {
            IRecipeSlotDrawable slot = this.fixedSlots.get(i);
            if (slot.isMouseOver(mouseX, mouseY)) {
                return Optional.of(new RecipeSlotUnderMouse(slot, this.position));
            }
        }

        if (!contains(this.contentsArea, mouseX, mouseY)) {
            return Optional.empty();
        }

        int scrollPixels = getScrollPixels();
        double adjustedMouseY = mouseY + scrollPixels;
        for (int i = 0; i < Math.min(this.scrollSlots.size(), this.scrollPlacements.size()); i++) {
            IRecipeSlotDrawable slot = this.scrollSlots.get(i);
            if (slot.isMouseOver(mouseX, adjustedMouseY)) {
                // The reported origin is shifted up by the scroll, so the slot's stored position
                // plus this origin matches where the slot is drawn.
                return Optional.of(new RecipeSlotUnderMouse(slot, new ScreenPosition(this.x, this.y - scrollPixels)));
            }
        }

        return Optional.empty();
    }

    @Override
    public boolean handleInput(double mouseX, double mouseY, IJeiUserInput userInput) {
        // Only inputs whose key value is 0 are handled; any other key returns false.
        if (userInput.getKey().m_84873_() != 0) {
            return false;
        }

        // Each non-simulated input clears dragOriginY; it is set again only on the simulated
        // branch below.
        if (!userInput.isSimulate()) {
            this.dragOriginY = -1D;
        }

        // Presses are claimed only on the scrollbar and only when content overflows; with nothing
        // hidden, the scrollbar ignores them.
        if (contains(this.scrollbarArea, mouseX, mouseY) && getHiddenAmount() > 0) {
            if (userInput.isSimulate()) {
                ScreenRectangle thumb = getScrollbarThumbArea();
                if (!contains(thumb, mouseX, mouseY)) {
                    // A press outside the thumb first moves the thumb so its centre sits at the
                    // mouse, then the thumb is recomputed so the drag origin is measured from its
                    // new top.
                    moveScrollbarCenterTo(thumb, mouseY);
                    thumb = getScrollbarThumbArea();
                }
                this.dragOriginY = mouseY - thumb.m_274449_();
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean handleMouseScrolled(double mouseX, double mouseY, double scrollDeltaY) {
        int hidden = getHiddenAmount();
        if (hidden <= 0 || !contains(this.viewportArea, mouseX, mouseY)) {
            return false;
        }

        // Wheel delta is turned from pixels into a fraction of the hidden amount: delta 1, step 18
        // and hidden 90 give 0.2. Because the amount is subtracted, a positive delta moves toward
        // the top.
        float scrollAmount = (float) (scrollDeltaY * this.scrollStep / hidden);
        // The new fraction is passed with bounds 0 and 1.
        this.scrollOffsetY = Mth.m_14036_(this.scrollOffsetY - scrollAmount, 0F, 1F);
        return true;
    }

    @Override
    public boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key mouseKey, double dragX, double dragY) {
        // Drags count only after a scrollbar press has set dragOriginY, and only for key value 0.
        if (this.dragOriginY < 0D || mouseKey.m_84873_() != 0) {
            return false;
        }

        ScreenRectangle thumb = getScrollbarThumbArea();
        // The thumb top follows the mouse minus the press offset, so the point that was grabbed
        // stays under the cursor.
        moveScrollbarTo(thumb, mouseY - this.dragOriginY);
        return true;
    }

    public int getScrollPixels() {
        // The fraction times the hidden pixels, rounded: hidden 90 at 0.3 gives 27, and with
        // nothing hidden the result is always 0.
        return Math.round(getHiddenAmount() * this.scrollOffsetY);
    }

    public int getHiddenAmount() {
        // Pixels of content below the viewport when scrolled to the top; content 180 in a 90-high
        // viewport hides 90.
        return Math.max(0, this.contentHeight - this.viewportHeight);
    }

    /**
     * Fixed placements are used as given; slots or placements without a partner at the same index
     * are ignored.
     */
    private void syncFixedSlotPositions() {
        int count = Math.min(this.fixedSlots.size(), this.fixedPlacements.size());
        for (int i = 0; i < count; i++) {
            SlotPlacement placement = this.fixedPlacements.get(i);
            this.fixedSlots.get(i).setPosition(placement.x(), placement.y());
        }
    }

    /**
     * Scroll placements are relative to the viewport origin and are stored without any scroll
     * offset.
     */
    private void syncScrollSlotPositions() {
        int count = Math.min(this.scrollSlots.size(), this.scrollPlacements.size());
        for (int i = 0; i < count; i++) {
            SlotPlacement placement = this.scrollPlacements.get(i);
            this.scrollSlots.get(i).setPosition(this.viewportX + placement.x(), this.viewportY + placement.y());
        }
    }

    private void drawFixedSlots(GuiGraphics guiGraphics) {
        int count = Math.min(this.fixedSlots.size(), this.fixedPlacements.size());
        for (int i = 0; i < count; i++) {
            IRecipeSlotDrawable slot = this.fixedSlots.get(i);
            SlotPlacement placement = this.fixedPlacements.get(i);
            // The position is applied again on every draw, so it matches its placement whenever
            // the slot is drawn.
            slot.setPosition(placement.x(), placement.y());
            slot.draw(guiGraphics);
        }
    }

    private void drawScrollSlots(GuiGraphics guiGraphics, int scrollPixels) {
        int count = Math.min(this.scrollSlots.size(), this.scrollPlacements.size());
        for (int i = 0; i < count; i++) {
            IRecipeSlotDrawable slot = this.scrollSlots.get(i);
            SlotPlacement placement = this.scrollPlacements.get(i);

            int slotY = this.viewportY + placement.y();
            slot.setPosition(this.viewportX + placement.x(), slotY);

            // A slot is drawn only if its 18 rows overlap the viewport: viewportY 10, height 90,
            // placement y 100 and scroll 27 give drawnY 83, which overlaps, so it is drawn.
            int drawnY = slotY - scrollPixels;
            if (drawnY + SLOT_SIZE > this.viewportY && drawnY < this.viewportY + this.viewportHeight) {
                slot.draw(guiGraphics);
            }
        }
    }

    private ScreenRectangle getScrollbarThumbArea() {
        // Thumb height and top come from JeiScrollbarAssets, using the track height, the viewport
        // and content heights, and the scroll fraction; across the track the thumb is inset by 1
        // pixel on each side.
        int thumbHeight = JeiScrollbarAssets.computeThumbHeight(this.scrollbarArea.f_263800_(), this.viewportHeight, this.contentHeight);
        int thumbY = JeiScrollbarAssets.computeThumbY(this.scrollbarArea.m_274449_(), this.scrollbarArea.f_263800_(), thumbHeight, this.scrollOffsetY);
        return new ScreenRectangle(this.scrollbarArea.m_274563_() + 1, thumbY, Math.max(0, this.scrollbarArea.f_263770_() - 2), thumbHeight);
    }

    private void moveScrollbarCenterTo(ScreenRectangle thumb, double centerY) {
        // Turns a target centre into a target top by subtracting half the thumb height.
        moveScrollbarTo(thumb, centerY - (thumb.f_263800_() / 2D));
    }

    private void moveScrollbarTo(ScreenRectangle thumb, double topY) {
        // The thumb travels between 1 pixel inside the track's lower and upper bounds, and the
        // fraction is the top's position within that range: minY 11, maxY 54 and topY 32.5 give
        // 0.5.
        int minY = this.scrollbarArea.m_274449_() + 1;
        int maxY = this.scrollbarArea.m_274349_() - 1 - thumb.f_263800_();
        int totalSpace = maxY - minY;

        // When the thumb has no room to travel, scrolling resets to the top; this also avoids
        // dividing by zero or a negative number.
        if (totalSpace <= 0) {
            this.scrollOffsetY = 0F;
            return;
        }

        this.scrollOffsetY = Mth.m_14036_((float) ((topY - minY) / totalSpace), 0F, 1F);
    }

    private static boolean contains(ScreenRectangle rect, double mouseX, double mouseY) {
        // Lower bounds are inclusive and upper bounds exclusive, so a point on a shared edge
        // belongs to only one of two adjacent rectangles.
        return mouseX >= rect.m_274563_()
                && mouseX < rect.m_274445_()
                && mouseY >= rect.m_274449_()
                && mouseY < rect.m_274349_();
    }

    /**
     * Collects settings for the widget; the widget copies every value and list at build, so later
     * changes to the builder do not affect widgets already built.
     */
    public static final class Builder {

        private final int x;
        private final int y;
        private final int width;
        private final int height;

        private int viewportX;
        private int viewportY;
        private int viewportWidth;
        private int viewportHeight;
        private int contentHeight;
        /**
         * By default each unit of wheel delta moves one slot row.
         */
        private int scrollStep = SLOT_SIZE;

        private boolean drawPanelBackground = true;
        private boolean alwaysShowScrollbarThumb = true;

        private List<IRecipeSlotDrawable> fixedSlots = new ArrayList<>();
        private List<SlotPlacement> fixedPlacements = new ArrayList<>();

        private List<IRecipeSlotDrawable> scrollSlots = new ArrayList<>();
        private List<SlotPlacement> scrollPlacements = new ArrayList<>();

        private Consumer<GuiGraphics> fixedContentDrawer;
        private ScrollContentDrawer scrollContentDrawer;

        private Supplier<HpslibUiTheme.PanelTheme> themeSupplier = HpslibUiTheme::current;

        private Builder(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;

            // By default the viewport covers the whole widget from its origin and the content
            // matches its height, so nothing scrolls until contentHeight is raised.
            this.viewportX = 0;
            this.viewportY = 0;
            this.viewportWidth = width;
            this.viewportHeight = height;
            this.contentHeight = height;
        }

        public Builder viewportBounds(int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
            this.viewportX = viewportX;
            this.viewportY = viewportY;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            return this;
        }

        public Builder contentHeight(int contentHeight) {
            this.contentHeight = contentHeight;
            return this;
        }

        public Builder scrollStep(int scrollStep) {
            this.scrollStep = scrollStep;
            return this;
        }

        public Builder drawPanel(boolean drawPanelBackground) {
            this.drawPanelBackground = drawPanelBackground;
            return this;
        }

        public Builder alwaysShowScrollbarThumb(boolean alwaysShowScrollbarThumb) {
            this.alwaysShowScrollbarThumb = alwaysShowScrollbarThumb;
            return this;
        }

        public Builder fixedSlots(List<IRecipeSlotDrawable> slots, List<SlotPlacement> placements) {
            // Lists are copied, and a null list throws with the parameter's name; slots and
            // placements are paired by index.
            this.fixedSlots = new ArrayList<>(Objects.requireNonNull(slots, "slots"));
            this.fixedPlacements = new ArrayList<>(Objects.requireNonNull(placements, "placements"));
            return this;
        }

        /**
         * Sets the scrolling group; its placements are relative to the viewport origin.
         */
        public Builder slots(List<IRecipeSlotDrawable> slots, List<SlotPlacement> placements) {
            this.scrollSlots = new ArrayList<>(Objects.requireNonNull(slots, "slots"));
            this.scrollPlacements = new ArrayList<>(Objects.requireNonNull(placements, "placements"));
            return this;
        }

        public Builder fixedContentDrawer(Consumer<GuiGraphics> fixedContentDrawer) {
            this.fixedContentDrawer = fixedContentDrawer;
            return this;
        }

        public Builder contentDrawer(ScrollContentDrawer scrollContentDrawer) {
            this.scrollContentDrawer = scrollContentDrawer;
            return this;
        }

        /**
         * Null restores the default theme source.
         */
        public Builder theme(@Nullable Supplier<HpslibUiTheme.PanelTheme> themeSupplier) {
            this.themeSupplier = themeSupplier != null ? themeSupplier : HpslibUiTheme::current;
            return this;
        }

        public ScrollableSlotPanelWidget build() {
            return new ScrollableSlotPanelWidget(this);
        }
    }
}
