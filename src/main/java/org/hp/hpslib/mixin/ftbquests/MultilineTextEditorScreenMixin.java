/*
 * Exposes the multiline description editor of FTB Quests through QuestDescriptionEditorAccess and
 * lets a chat Component be put into its text. The shadowed textBox supplies text and selection.
 * hpslib$insertComponent either appends the component's JSON on a new line through the screen's
 * own insertAtEndOfLine, or, when a selection lies on one plain-text line, rewrites that whole
 * line as a JSON array.
 */
package org.hp.hpslib.mixin.ftbquests;

import com.google.gson.JsonArray;

import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;
import dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen;

import net.minecraft.client.gui.components.Whence;
import net.minecraft.network.chat.Component;

import org.hp.hpslib.ftbquests.editor.QuestDescriptionEditorAccess;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = MultilineTextEditorScreen.class, remap = false)
public abstract class MultilineTextEditorScreenMixin implements QuestDescriptionEditorAccess {

    @Shadow
    @Final
    private MultilineTextBox textBox;

    @Override
    public MultilineTextEditorScreen hpslib$getScreen() {
        // The cast goes through Object because at compile time the mixin class is unrelated to the
        // target; at runtime the mixin is merged into MultilineTextEditorScreen, so this is that
        // screen.
        return (MultilineTextEditorScreen) (Object) this;
    }

    @Override
    public MultilineTextBox hpslib$getTextBox() {
        return this.textBox;
    }

    @Override
    @Invoker("insertAtEndOfLine")
    public abstract void hpslib$insertAtEndOfLine(String text);

    /**
     * A selection that spans a newline counts as no selection, so getSelectedText returns "" and
     * insertComponent falls back to appending.
     */
    @Override
    public boolean hpslib$hasSingleLineSelection() {
        return this.textBox.hasSelection() && !this.textBox.getSelectedText().contains("\n");
    }

    @Override
    public String hpslib$getSelectedText() {
        return hpslib$hasSingleLineSelection() ? this.textBox.getSelectedText() : "";
    }

    @Override
    public void hpslib$insertComponent(Component component) {
        if (!hpslib$hasSingleLineSelection()) {
            hpslib$insertAtEndOfLine("\n" + Component.Serializer.m_130703_(component));
            return;
        }

        var editorText = this.textBox.getText();
        var selection = this.textBox.getSelected();
        // lastIndexOf returns -1 when no newline comes before the selection, and the +1 turns that
        // into 0. Example: in "ab\ncd" with "c" selected (start 3), the newline is found at 2, so
        // lineStart is 3.
        int lineStart = editorText.lastIndexOf('\n', selection.start() - 1) + 1;
        int lineEnd = editorText.indexOf('\n', selection.end());
        // With no newline after the selection, the line runs to the end of the text.
        if (lineEnd < 0) {
            lineEnd = editorText.length();
        }

        var line = editorText.substring(lineStart, lineEnd);
        // A line that begins with { or [ and ends with } or ] is taken as JSON already and left
        // intact; the component goes on a new line instead of being split into it.
        if ((line.startsWith("{") || line.startsWith("[")) && (line.endsWith("}") || line.endsWith("]"))) {
            hpslib$insertAtEndOfLine("\n" + Component.Serializer.m_130703_(component));
            return;
        }

        // Example: in the line "hello world" with "world" selected, the array holds the literal
        // "hello " and then the component; the empty after part is skipped.
        var componentList = new JsonArray();
        var before = editorText.substring(lineStart, selection.start());
        var after = editorText.substring(selection.end(), lineEnd);
        if (!before.isEmpty()) {
            componentList.add(Component.Serializer.m_130716_(Component.m_237113_(before)));
        }
        componentList.add(Component.Serializer.m_130716_(component));
        if (!after.isEmpty()) {
            componentList.add(Component.Serializer.m_130716_(Component.m_237113_(after)));
        }

        // Selecting from lineStart to lineEnd before insertText makes the array replace the whole
        // line, not just the selected text.
        this.textBox.setSelecting(false);
        this.textBox.seekCursor(Whence.ABSOLUTE, lineStart);
        this.textBox.setSelecting(true);
        this.textBox.seekCursor(Whence.ABSOLUTE, lineEnd);
        this.textBox.insertText(componentList.toString());
        this.textBox.setSelecting(false);
        this.textBox.setFocused(true);
    }
}
