/*
 * Three head injections on the recipe screen's wheel, drag and release handlers share one hand-off
 * loop. Each handler passes a predicate that subtracts the group's corner from the screen position
 * and forwards the event with its own arguments. The loop tests that predicate against every
 * scrollable widget of the current page. A true answer sets the return value, which cancels the
 * original handler; when no widget takes the event the callback is left untouched and EMI's
 * handler runs as before.
 */
package org.hp.hpslib.mixin.emi;

import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.screen.RecipeScreen;
import dev.emi.emi.screen.WidgetGroup;

import java.util.List;
import java.util.function.BiPredicate;

import org.hp.hpslib.emi.EmiScrollableWidget;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * EMI passes only clicks to its widgets. Wheel, drag and release are handed here to the widgets
 * that implement {@link EmiScrollableWidget}, in coordinates relative to their widget group, as EMI
 * gives its widgets. The first one that takes an event ends the hand-off, and the screen answers
 * true without acting on the event itself (its wheel would turn the recipe page).
 * Method names are the game's own (mouseScrolled, mouseDragged, mouseReleased), so remap is false.
 */
@Mixin(value = RecipeScreen.class, remap = false)
public abstract class RecipeScreenMixin {

    /**
     * This is read fresh on every event, so the hand-off always walks the page shown at that
     * moment.
     */
    @Shadow
    private List<WidgetGroup> currentPage;

    @Inject(method = "m_6050_", at = @At("HEAD"), cancellable = true)
    private void hpslib$scrollWidgets(double mouseX, double mouseY, double amount, CallbackInfoReturnable<Boolean> cir) {
        // Positions are cut to int before the corner is subtracted: mouseX 130.7 over a group at x
        // 120 reaches the widget as 10.
        hpslib$handOff(cir, (widget, group) -> widget.hpslib$mouseScrolled((int) mouseX - group.x(), (int) mouseY - group.y(), amount));
    }

    @Inject(method = "m_7979_", at = @At("HEAD"), cancellable = true)
    private void hpslib$dragWidgets(double mouseX, double mouseY, int button, double dragX, double dragY, CallbackInfoReturnable<Boolean> cir) {
        hpslib$handOff(cir, (widget, group) -> widget.hpslib$mouseDragged((int) mouseX - group.x(), (int) mouseY - group.y(), button, dragX, dragY));
    }

    @Inject(method = "m_6348_", at = @At("HEAD"), cancellable = true)
    private void hpslib$releaseWidgets(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        hpslib$handOff(cir, (widget, group) -> widget.hpslib$mouseReleased((int) mouseX - group.x(), (int) mouseY - group.y(), button));
    }

    @Unique
    private void hpslib$handOff(CallbackInfoReturnable<Boolean> cir, BiPredicate<EmiScrollableWidget, WidgetGroup> event) {
        for (WidgetGroup group : this.currentPage) {
            for (Widget widget : group.widgets) {
                // Groups are walked in page order and widgets in group order, so where two
                // scrollable widgets would both accept an event, only the earlier one receives it.
                if (widget instanceof EmiScrollableWidget scrollable && event.test(scrollable, group)) {
                    cir.setReturnValue(true);
                    return;
                }
            }
        }
    }
}
