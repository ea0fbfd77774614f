/*
 * Adds an insert-component button to the toolbar of the FTB Quests multiline text editor and moves
 * the undo button right to make room. The constructor hook stores the owning editor, and
 * addWidgets creates the button only when QuestDescriptionMenuRegistry has entries. alignWidgets
 * then places the button. Both alignWidgets hooks read the button field that addWidgets sets, so
 * the button's position and the undo shift appear or vanish together.
 */
package org.hp.hpslib.mixin.ftbquests;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen;

import net.minecraft.network.chat.Component;

import org.hp.hpslib.ftbquests.editor.QuestDescriptionEditorAccess;
import org.hp.hpslib.ftbquests.editor.QuestDescriptionMenuRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen$ToolbarPanel", remap = false)
public abstract class MultilineTextEditorToolbarMixin {

    /**
     * Set at construction; the click handler casts it to QuestDescriptionEditorAccess, which the
     * screen mixin adds to the screen.
     */
    @Unique
    private MultilineTextEditorScreen hpslib$editor;

    @Unique
    private SimpleTextButton hpslib$componentButton;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void hpslib$captureEditor(MultilineTextEditorScreen editor, Panel parent, CallbackInfo callbackInfo) {
        this.hpslib$editor = editor;
    }

    @Inject(method = "addWidgets", at = @At("TAIL"))
    private void hpslib$addComponentButton(CallbackInfo callbackInfo) {
        // Clearing the field on each rebuild keeps alignWidgets from placing, or making room for,
        // a button that was not added this time.
        if (!QuestDescriptionMenuRegistry.hasEntries()) {
            this.hpslib$componentButton = null;
            return;
        }

        Panel panel = (Panel) (Object) this;
        var label = Component.m_237115_("hpslib.ftbquests.editor.insert_component");
        this.hpslib$componentButton = SimpleTextButton.create(panel, label, Icons.ADD,
                button -> QuestDescriptionMenuRegistry.open(panel, (QuestDescriptionEditorAccess) this.hpslib$editor), label);
        panel.add(this.hpslib$componentButton);
    }

    @Inject(method = "alignWidgets", at = @At("TAIL"))
    private void hpslib$alignComponentButton(CallbackInfo callbackInfo) {
        if (this.hpslib$componentButton != null) {
            // At x 197 with width 16 the button spans 197 to 213, which overlaps the undo position
            // of 207 until the constant hook below moves undo.
            this.hpslib$componentButton.setPosAndSize(197, 1, 16, 16);
        }
    }

    /**
     * Each int literal 207 in alignWidgets is shifted; adding 16, the button width, moves it from
     * 207 to 223, clear of the new button.
     */
    @ModifyConstant(method = "alignWidgets", constant = @Constant(intValue = 207))
    private int hpslib$moveUndoButton(int originalX) {
        return this.hpslib$componentButton != null ? originalX + 16 : originalX;
    }
}
