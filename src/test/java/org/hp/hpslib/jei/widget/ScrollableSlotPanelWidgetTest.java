/*
 * Drives ScrollableSlotPanelWidget through the JeiHost stub, with a category whose extras build a
 * scrollable grid of input rows plus one fixed output slot. The category adds every slot at (0,
 * 0), and the widget then places them at viewport top plus row offset. Tests draw the layout into
 * a recording GuiGraphics and inspect fills, blits, items and scissor calls. Other tests send
 * scroll, press, drag and release events and read getScrollPixels back.
 */
package org.hp.hpslib.jei.widget;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.platform.InputConstants;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.hp.hpslib.jei.compat.JeiSlotCompat;
import org.hp.hpslib.render.HpslibUiTheme.BackgroundMode;
import org.hp.hpslib.render.HpslibUiTheme.PanelTheme;
import org.hp.hpslib.render.HpslibUiTheme.ScrollbarMode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.JeiHost;

/**
 * Widget at (10, 20); viewport (0, 20, 70, 54) in widget space with six 18 px rows (content 108,
 * hidden 54); scrollbar strip x 56..70; fixed "out" slot at (50, 0); a static panel at (0, 100).
 */
class ScrollableSlotPanelWidgetTest {
    /**
     * Its fill colour shows up in fill calls as 285212672, the same value written in decimal.
     */
    static final PanelTheme THEME = new PanelTheme(BackgroundMode.COLOR, "", 0x11000000, 0, 0,
            ScrollbarMode.AUTO, "", "", 0, 0, 0, null, null, null);
    static final InputConstants.Key LEFT = InputConstants.Type.MOUSE.m_84895_(0);

    JeiHost.RecipeLayout layout;
    /**
     * Each contentDrawer call records the pose's y translation and the visible band it was given.
     */
    final List<String> bands = new java.util.ArrayList<>();
    ScrollableSlotPanelWidget widget;

    final IRecipeCategory<Integer> category = new IRecipeCategory<>() {
        @Override public RecipeType<Integer> getRecipeType() { return RecipeType.create("demo", "grid", Integer.class); }
        @Override public Component getTitle() { return Component.m_237113_("Grid"); }
        @Override public mezz.jei.api.gui.drawable.IDrawable getIcon() { return null; }
        @Override public int getWidth() { return 100; }
        @Override public int getHeight() { return 110; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, Integer rows, IFocusGroup focuses) {
            // Slot positions given here are placeholders, since the widget repositions the slots
            // it is handed.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 0, 0).setSlotName("out").addItemStack(new ItemStack(Items.f_42545_));
            for (int i = 0; i < rows; i++) {
                // Row i holds i+1 sticks, so the drawn count tells which row is on screen.
                builder.addSlot(RecipeIngredientRole.INPUT, 0, 0).setSlotName("in" + i).addItemStack(new ItemStack(Items.f_42398_, i + 1));
            }
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, Integer rows, IFocusGroup focuses) {
            List<SlotPlacement> places = java.util.stream.IntStream.range(0, rows).mapToObj(i -> new SlotPlacement(0, i * 18)).toList();
            widget = ScrollableSlotPanelWidget.builder(10, 20, 80, 74)
                    .viewportBounds(0, 20, 70, 54)
                    .contentHeight(rows * 18)
                    .fixedSlots(List.of(builder.getRecipeSlots().findSlotByName("out").orElseThrow()), List.of(new SlotPlacement(50, 0)))
                    .slots(JeiSlotCompat.collectSlotsByPrefix(builder, "in", rows), places)
                    .theme(() -> THEME)
                    .contentDrawer((g, top, bottom) -> bands.add(g.m_280168_().m_85850_().m_252922_().m31() + ":" + top + "-" + bottom))
                    .build()
                    .register(builder);
            builder.addWidget(new StaticPanelWidget(0, 100, 30, 10, () -> THEME));
        }
    };

    @BeforeEach
    void lay() {
        JeiHost.start();
        // Six rows give 108 px of content in a 54 px viewport, so at most 54 px can be hidden.
        layout = JeiHost.layout(category, 6);
    }

    @AfterEach
    void stop() {
        JeiHost.stop();
    }

    /** Each drawn item as "stack@screenY". */
    static List<String> items(GuiGraphics g) {
        // arg(2) is the item's y before the pose; adding poseY and rounding gives its screen row.
        return g.calls("item").stream().map(c -> c.arg(0) + "@" + Math.round((Integer) c.arg(2) + c.poseY())).toList();
    }

    @Test
    void drawsPanelSlotsAndScrollbarClippedAndOffsetByScroll() {
        // in3 sits at viewport top 20 plus 3 rows of 18.
        assertEquals(20 + 3 * 18, slot("in3").y);
        GuiGraphics g = new GuiGraphics(300, 300);
        layout.draw(g, 0, 0);

        assertEquals(List.of("[0, 20, 70, 74, 285212672]@10.0,20.0", "[0, 0, 30, 10, 285212672]@0.0,100.0"),
                g.calls("fill").stream().map(c -> c.args() + "@" + c.poseX() + "," + c.poseY()).toList());
        // Items are drawn 1 px inside their slot. in0 is at widget y 20, so screen 40 and then 41;
        // in3 would start at screen 94, which is the viewport's bottom edge, so it is clipped
        // away.
        assertEquals(List.of("1 ender_eye@21", "1 stick@41", "2 stick@59", "3 stick@77"), items(g));
        // The scissor is set in screen space for the grid and cleared after drawing.
        assertEquals(List.of(10, 40, 64, 94), g.calls("scissor").get(0).args());
        assertNull(g.scissor());
        assertEquals(List.of("jei:textures/jei/gui/scrollbar_background.png", "jei:textures/jei/gui/scrollbar_marker.png"),
                g.calls("blit").stream().map(c -> c.arg(0).toString()).distinct().toList());

        // One notch downwards scrolls one 18 px row.
        assertTrue(layout.scroll(15, 45, -1));
        assertEquals(18, widget.getScrollPixels());
        g = new GuiGraphics(300, 300);
        layout.draw(g, 0, 0);
        // After the scroll, in1 to in4 take the same screen rows that in0 to in3 had.
        assertEquals(List.of("1 ender_eye@21", "2 stick@41", "3 stick@59", "4 stick@77"), items(g));
        // The content drawer works from the viewport origin moved up by the scroll, given the visible band.
        assertEquals(List.of("40.0:0-54", "22.0:18-72"), bands);
    }

    @Test
    void tooltipAndSlotUnderMouseFollowTheScroll() {
        layout.scroll(15, 45, -1);
        // Mouse (15, 45) is widget (5, 25), which is 5 px into the viewport; adding 18 scrolled
        // pixels gives content y 23, inside row 1.
        assertEquals(List.of("2 stick"), layout.tooltip(15, 45));
        Optional<RecipeSlotUnderMouse> hit = layout.slotUnderMouse(15, 45);
        assertSame(slot("in1"), hit.orElseThrow().slot());
        // The offset is the widget origin moved up by the scroll, (10, 20 - 18), so the slot's y
        // of 38 maps to screen y 40.
        assertEquals(new ScreenPosition(10, 2), hit.get().offset());

        // Above the viewport the scrolled-out row is not hit, though its unscrolled box would be.
        assertEquals(List.of(), layout.tooltip(15, 30));
        assertTrue(layout.slotUnderMouse(15, 30).isEmpty());

        // The fixed slot uses the plain widget origin as its offset, whatever the scroll.
        assertEquals(List.of("1 ender_eye"), layout.tooltip(61, 21));
        assertEquals(new ScreenPosition(10, 20), layout.slotUnderMouse(61, 21).orElseThrow().offset());
    }

    @Test
    void scrollbarPressDragReleaseAndWheelClamp() {
        // Track press below the thumb (21..47) centres it on the mouse: clamped to the bottom.
        assertTrue(layout.press(70, 90, 0));
        // Press at y 90 lies below the thumb; centring the thumb there would pass the end, so the
        // scroll clamps to the full 54.
        assertEquals(54, widget.getScrollPixels());
        // Moving 13 px shifts the scroll by 27, half the 54 hidden pixels, so the thumb's travel
        // is about 26 px.
        assertTrue(layout.drag(70, 77, 0, 0, -13));
        assertEquals(27, widget.getScrollPixels());
        // A drag with another button is not consumed.
        assertFalse(layout.drag(70, 77, 1, 0, 0));
        assertTrue(layout.release(70, 77, 0));
        // Once released, the widget no longer takes drags.
        assertFalse(widget.handleMouseDragged(60, 20, LEFT, 0, 0));

        // A press on the thumb (34..60) keeps the grab offset instead of jumping.
        assertTrue(layout.press(70, 60, 0));
        assertEquals(27, widget.getScrollPixels());
        assertTrue(layout.drag(70, 73, 0, 0, 13));
        assertEquals(54, widget.getScrollPixels());
        layout.release(70, 73, 0);

        // Button 1 does not grab the bar, and a press inside the content is not a scrollbar press.
        assertFalse(layout.press(70, 60, 1));
        assertFalse(layout.press(15, 45, 0));
        assertEquals(54, widget.getScrollPixels());

        // Five notches up would be 90 px, clamped to 0.
        assertTrue(layout.scroll(15, 45, 5));
        assertEquals(0, widget.getScrollPixels());
        // A wheel event outside the viewport is not consumed.
        assertFalse(layout.scroll(15, 30, -1));
        assertEquals(0, widget.getScrollPixels());
    }

    @Test
    void contentThatFitsNeitherScrollsNorNeedsAThumb() {
        ScrollableSlotPanelWidget fits = ScrollableSlotPanelWidget.builder(0, 0, 80, 54)
                .contentHeight(40).drawPanel(false).alwaysShowScrollbarThumb(false).theme(() -> THEME).build();
        GuiGraphics g = new GuiGraphics(300, 300);
        fits.drawWidget(g, 0, 0);
        assertTrue(g.calls("fill").isEmpty());
        assertTrue(g.calls("blit").stream().noneMatch(c -> c.arg(0).toString().contains("marker")));
        assertEquals(0, fits.getHiddenAmount());
        assertFalse(fits.handleMouseScrolled(10, 10, -1));
        assertFalse(fits.handleInput(70, 10, new JeiHost.UserInput(LEFT, true)));

        // Two rows also fit, yet a marker is drawn because the registered widget never turns
        // alwaysShowScrollbarThumb off.
        layout = JeiHost.layout(category, 2);
        g = new GuiGraphics(300, 300);
        layout.draw(g, 0, 0);
        assertTrue(g.calls("blit").stream().anyMatch(c -> c.arg(0).toString().contains("marker")));
    }

    JeiHost.RecipeSlot slot(String name) {
        return layout.slots.stream().filter(s -> s.getSlotName().orElse("").equals(name)).findFirst().orElseThrow();
    }
}
