package org.hp.hpslib.mixin.emi;

import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.screen.RecipeScreen;

import java.util.List;

import org.hp.hpslib.emi.EmiScrollableWidget;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * EMI passes only clicks to its widgets. Wheel, drag and release are handed here to the widgets
 * that implement {@link EmiScrollableWidget}; the first one that takes an event ends the hand-off.
 * Method names are the game's own (mouseScrolled, mouseDragged, mouseReleased), so remap is false.
 */
@Mixin(value = RecipeScreen.class, remap = false)
public abstract class RecipeScreenMixin {

    @Shadow
    @Final
    private List<Widget> widgets;

    @Inject(method = "m_6050_", at = @At("HEAD"))
    private void hpslib$scrollWidgets(double mouseX, double mouseY, double amount, CallbackInfo ci) {
        for (Widget widget : this.widgets) {
            if (widget instanceof EmiScrollableWidget scrollable && scrollable.hpslib$mouseScrolled((int) mouseX, (int) mouseY, amount)) {
                return;
            }
        }
    }

    @Inject(method = "m_7979_", at = @At("HEAD"))
    private void hpslib$dragWidgets(double mouseX, double mouseY, int button, double dragX, double dragY, CallbackInfo ci) {
        for (Widget widget : this.widgets) {
            if (widget instanceof EmiScrollableWidget scrollable && scrollable.hpslib$mouseDragged((int) mouseX, (int) mouseY, button, dragX, dragY)) {
                return;
            }
        }
    }

    @Inject(method = "m_6348_", at = @At("HEAD"))
    private void hpslib$releaseWidgets(double mouseX, double mouseY, int button, CallbackInfo ci) {
        for (Widget widget : this.widgets) {
            if (widget instanceof EmiScrollableWidget scrollable && scrollable.hpslib$mouseReleased((int) mouseX, (int) mouseY, button)) {
                return;
            }
        }
    }
}
