/*
 * Exercises the scrolling panel in two ways. Inside an opened recipe screen, input arrives in
 * screen coordinates and reaches the panel through the screen's hand-off. Called directly, the
 * panel's methods take coordinates relative to its recipe group. Setup redirects the config
 * folder, creates the client and clears the recorded lookups, so each test sees only its own
 * clicks. The helpers fix one geometry: a panel at (5, 10), 120 × 80, whose slots are 18 px
 * squares at the panel corner plus the entry's offset minus the scroll, with the item drawn one
 * pixel inside. The expected numbers below follow from it.
 */
package org.hp.hpslib.emi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.screen.RecipeScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;

import org.hp.hpslib.render.HpslibUiTheme;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.host.EmiHost;
import stubs.host.MediaHost;

class EmiScrollPanelWidgetTest {
    private static final EmiRecipe RECIPE = () -> new ResourceLocation("hpslib", "eye_binding");
    private static final EmiStack EYE = EmiStack.of(new ItemStack(Items.f_42545_));
    private static final EmiStack PEARL = EmiStack.of(new ItemStack(Items.f_42584_));
    private static final EmiStack STICK = EmiStack.of(new ItemStack(Items.f_42398_));
    /** The recipe group's corner on the screen: the screen's mouse input is at X + x, Y + y. */
    private static final int X = EmiHost.RECIPE_X, Y = EmiHost.RECIPE_Y;

    @BeforeEach
    void setUp(@TempDir Path config) {
        FMLPaths.CONFIGDIR.set(config);
        MediaHost.client();
        EmiApi.LOOKUPS.clear();
    }

    /** Panel at (5, 10), 120 x 80; its scrollbar column is x 111..124, the viewport ends at x 109. */
    private static EmiScrollPanelWidget panel(List<EmiScrollEntry> entries) {
        return new EmiScrollPanelWidget(RECIPE, entries, 5, 10, 120, 80, HpslibUiTheme.PanelTheme::defaults);
    }

    /** Content 322 high: thumb 19 px, travel 59 px, maximum scroll 242. */
    private static EmiScrollPanelWidget tallPanel() {
        return panel(List.of(EmiScrollEntry.slot(2, 300, STICK, List.of())));
    }

    private static List<String> tooltip(EmiScrollPanelWidget panel, int mouseX, int mouseY) {
        return EmiHost.lines(panel.getTooltip(mouseX, mouseY));
    }

    @Test
    void panelOnEmiRecipeScreenRendersTooltipsClicksAndScrolls() {
        EmiScrollPanelWidget panel = new EmiScrollPanelWidget(RECIPE, List.of(
                EmiScrollEntry.text(2, 0, 100, 9, Component.m_237113_("Inputs"), 0xFF404040),
                EmiScrollEntry.slot(2, 12, EYE, List.of(Component.m_237113_("Bound eye"))),
                EmiScrollEntry.slot(2, 100, STICK, List.of())), 5, 10, 120, 80);
        RecipeScreen screen = EmiHost.open(RECIPE, panel);

        GuiGraphics frame = EmiHost.frame(screen, X + 8, Y + 23);
        List<GuiGraphics.Call> calls = frame.calls();
        int scissor = calls.indexOf(frame.calls("scissor").get(0));
        int unclip = calls.indexOf(frame.calls("disableScissor").get(0));
        assertTrue(scissor > 0, "panel background first");
        // The clip is the panel inset by one pixel: 5 + 1 = 6, 10 + 1 = 11 and bottom 10 + 80 − 1
        // = 89, and it stops at x 109 before the scrollbar.
        assertEquals(List.of(X + 6, Y + 11, X + 109, Y + 89), calls.get(scissor).args());
        assertEquals(List.of("Inputs", 7, 10, 0xFF404040, false), frame.calls("text").get(0).args());
        // The stick at content y 100 is below the viewport and not drawn.
        List<GuiGraphics.Call> items = frame.calls("item");
        assertEquals(1, items.size());
        // The eye at content (2, 12) lands at 5 + 2 + 1 = 8 and 10 + 12 + 1 = 23, in group
        // coordinates under a pose moved by the group corner.
        assertEquals(List.of(8, 23), items.get(0).args().subList(1, 3));
        assertEquals(List.of((float) X, (float) Y), List.of(items.get(0).poseX(), items.get(0).poseY()));
        assertTrue(calls.indexOf(items.get(0)) < unclip && unclip < calls.size() - 1, "scrollbar after the clip");
        // The tooltip follows the screen's mouse position, here over the eye: first its item id,
        // then the slot's own lines.
        assertEquals(List.of("minecraft:ender_eye", "Bound eye"), EmiHost.lines(screen.getTooltip()));

        assertTrue(EmiHost.click(screen, X + 8, Y + 23, 0));
        // A left click on a slot records one lookup for its stack in the panel's recipe.
        assertEquals(List.of(new EmiApi.Lookup(false, EYE, RECIPE)), EmiApi.LOOKUPS);

        // The content is 122 high: the wheel stops at 42, where the stick shows. The panel took the
        // wheel, so the screen answers true and does not turn the page.
        assertTrue(EmiHost.wheel(screen, X + 8, Y + 23, -5));
        // 122 − 80 = 42; a wheel of −5 asks for 5 × 18 = 90 and is clamped to 42.
        assertEquals(42, panel.getScrollOffset());
        // The stick at content y 100 now draws at 10 + 100 − 42 + 1 = 69.
        assertEquals(List.of(8, 69), EmiHost.frame(screen, 0, 0).calls("item").get(0).args().subList(1, 3));

        // Grab the thumb (at the bottom now) and drag it to the top.
        assertTrue(EmiHost.click(screen, X + 115, Y + 60, 0));
        assertTrue(screen.m_7979_(X + 115, Y + 20, 0, 0, -40));
        assertTrue(screen.m_6348_(X + 115, Y + 20, 0));
        // The drag moves the thumb 40 px up, past the track's top, so the offset clamps to 0 while
        // the page stays put.
        assertEquals(0, panel.getScrollOffset());
        assertEquals(0, screen.getPage());

        // Over the recipe beside the panel, the wheel is the screen's own: it turns the page.
        assertTrue(EmiHost.wheel(screen, X + 2, Y + 2, -1));
        assertEquals(1, screen.getPage());
        assertEquals(0, panel.getScrollOffset());
    }

    @Test
    void wheelScrollsBySlotStepsWithinBoundsOnly() {
        EmiScrollPanelWidget panel = tallPanel();
        RecipeScreen screen = EmiHost.open(RECIPE, panel);
        EmiHost.wheel(screen, X + 60, Y + 50, -2);
        // Each wheel notch moves one slot step of 18: −2 gives 36, +1 returns to 18, and +3 would
        // reach −36, so it clamps to 0.
        assertEquals(36, panel.getScrollOffset());
        EmiHost.wheel(screen, X + 60, Y + 50, 1);
        assertEquals(18, panel.getScrollOffset());
        EmiHost.wheel(screen, X + 60, Y + 50, 3);
        assertEquals(0, panel.getScrollOffset());
        // Outside the panel, and on a panel whose content fits, the wheel does nothing.
        EmiHost.wheel(screen, X + 130, Y + 50, -2);
        assertEquals(0, panel.getScrollOffset());
        EmiScrollPanelWidget fits = panel(List.of(EmiScrollEntry.slot(2, 2, EYE, List.of())));
        assertFalse(fits.hpslib$mouseScrolled(60, 50, -2));
        assertEquals(0, fits.getScrollOffset());
    }

    @Test
    void scrollbarPressOnTrackJumpsAndOnThumbKeepsTheGrab() {
        EmiScrollPanelWidget panel = tallPanel();
        RecipeScreen screen = EmiHost.open(RECIPE, panel);
        // Below the thumb: it centres on the pointer, (60 - 9 - 11) / 59 of 242.
        assertTrue(EmiHost.click(screen, X + 115, Y + 60, 0));
        // With the thumb at 11..29, (60 − 9 − 11) / 59 × 242 = 40 / 59 × 242 ≈ 164.07, which is
        // cut to 164; 9 is half the 19 px thumb and 11 is the track top.
        assertEquals(164, panel.getScrollOffset());
        screen.m_6348_(X + 115, Y + 60, 0);

        EmiScrollPanelWidget other = tallPanel();
        RecipeScreen second = EmiHost.open(RECIPE, other);
        // 4 px into the thumb (11..29): no jump on the press, then it follows the pointer.
        EmiHost.drag(second, 0, X + 115, Y + 15, X + 115, Y + 45);
        // Pressing 4 px into the thumb keeps that grip. At y 45 the thumb top is 41, which is 30
        // px down the track, and 30 / 59 × 242 ≈ 123.05 gives 123.
        assertEquals(123, other.getScrollOffset());
        // Released: later drags move nothing.
        assertFalse(second.m_7979_(X + 115, Y + 15, 0, 0, -30));
        assertEquals(123, other.getScrollOffset());
    }

    @Test
    void onlyTheLeftButtonOnAScrollableBarStartsADrag() {
        EmiScrollPanelWidget panel = tallPanel();
        RecipeScreen screen = EmiHost.open(RECIPE, panel);
        // The right button on the bar is refused, and its drag moves nothing.
        assertFalse(EmiHost.click(screen, X + 115, Y + 60, 1));
        EmiHost.drag(screen, 1, X + 115, Y + 20, X + 115, Y + 60);
        assertEquals(0, panel.getScrollOffset());
        // Nothing to scroll: the bar is outside the viewport and takes no press.
        EmiScrollPanelWidget fits = panel(List.of(EmiScrollEntry.slot(2, 2, EYE, List.of())));
        assertFalse(fits.mouseClicked(115, 60, 0));
        assertFalse(fits.hpslib$mouseDragged(115, 70, 0, 0, 10));
    }

    @Test
    void hitTestSkipsTextEmptySlotsAndTheScrollbarColumn() {
        EmiScrollPanelWidget panel = panel(List.of(
                EmiScrollEntry.text(2, 0, 100, 9, Component.m_237113_("Inputs"), -1),
                EmiScrollEntry.slot(30, 12, EmiStack.EMPTY, List.of()),
                EmiScrollEntry.slot(100, 12, PEARL, List.of())));
        // At (8, 12) only the text lies, and text entries never hit, so there is no tooltip and no
        // click.
        assertEquals(List.of(), tooltip(panel, 8, 12));
        assertFalse(panel.mouseClicked(8, 12, 0));
        // (40, 25) falls in the empty slot's square, 35..52 by 22..39, which hits nothing.
        assertEquals(List.of(), tooltip(panel, 40, 25));
        assertFalse(panel.mouseClicked(40, 25, 0));
        // The pearl spans x 105..122, but only x < 109 is inside the viewport.
        assertEquals(List.of("minecraft:ender_pearl"), tooltip(panel, 106, 25));
        assertEquals(List.of(), tooltip(panel, 110, 25));
        assertFalse(panel.mouseClicked(110, 25, 0));
        // None of the clicks above reached a slot, so no lookup was recorded.
        assertTrue(EmiApi.LOOKUPS.isEmpty());
        // The empty slot draws nothing; the pearl is drawn and cut by the clip.
        GuiGraphics graphics = new GuiGraphics();
        panel.m_88315_(graphics, 0, 0, 0);
        assertEquals(1, graphics.calls("item").size());
    }

    @Test
    void overlappingSlotsGoToTheFirstAndHitsFollowTheScroll() {
        EmiScrollPanelWidget panel = panel(List.of(
                EmiScrollEntry.slot(2, 30, EYE, List.of()),
                EmiScrollEntry.slot(10, 30, PEARL, List.of()),
                EmiScrollEntry.slot(2, 100, STICK, List.of())));
        // The eye spans x 7..24 and the pearl x 15..32, both at y 40..57; at (20, 45) the eye,
        // listed first, wins.
        assertEquals(List.of("minecraft:ender_eye"), tooltip(panel, 20, 45));
        panel.hpslib$mouseScrolled(20, 45, -1);
        // Scrolled by 18: the eye and pearl now span y 22..39.
        assertEquals(List.of(), tooltip(panel, 20, 45));
        assertTrue(panel.mouseClicked(20, 25, 1));
        // Button 1 records the lookup with its flag set, where button 0 records it clear.
        assertEquals(List.of(new EmiApi.Lookup(true, EYE, RECIPE)), EmiApi.LOOKUPS);
    }

    @Test
    void subclassHooksComeBeforeEntries() {
        EmiScrollPanelWidget panel = new EmiScrollPanelWidget(null, List.of(EmiScrollEntry.slot(2, 2, EYE, List.of())),
                5, 10, 120, 80, 80, 18, false) {
            @Override
            protected List<ClientTooltipComponent> getExtraTooltip(int mouseX, int mouseY, int currentScrollOffset) {
                return mouseX < 12 ? List.of(ClientTooltipComponent.m_169948_(Component.m_237113_("extra").m_7532_())) : List.of();
            }

            @Override
            protected boolean mouseClickedExtra(int mouseX, int mouseY, int button, int currentScrollOffset) {
                return button == 2;
            }
        };
        // The extra tooltip answers first at x < 12, even over the eye slot, which spans 7..24 by
        // 12..29; at x 20 the slot answers.
        assertEquals(List.of("extra"), tooltip(panel, 8, 13));
        assertEquals(List.of("minecraft:ender_eye"), tooltip(panel, 20, 13));
        assertTrue(panel.mouseClicked(8, 13, 2));
        // Button 2 is taken by mouseClickedExtra, while button 0 falls through to the slot.
        assertTrue(panel.mouseClicked(8, 13, 0));
        // No recipe: the slot has no recipe context.
        assertEquals(List.of(new EmiApi.Lookup(false, EYE, null)), EmiApi.LOOKUPS);
    }

    @Test
    void clipFollowsThePoseWithNoBackgroundDrawn() {
        EmiScrollPanelWidget panel = new EmiScrollPanelWidget(RECIPE, List.of(), 5, 10, 120, 80, 80, 18, false,
                HpslibUiTheme.PanelTheme::defaults);
        GuiGraphics graphics = new GuiGraphics();
        graphics.m_280168_().m_85837_(100, 40, 0);
        panel.m_88315_(graphics, 0, 0, 0);
        assertEquals("scissor", graphics.calls().get(0).op());
        // The clip is computed through the pose: (6, 11, 109, 89) plus the translation (100, 40).
        // With this constructor nothing is drawn before the scissor.
        assertEquals(List.of(106, 51, 209, 129), graphics.calls().get(0).args());
    }
}
