// Stand-in for FTB Quests' MultilineTextEditorScreen (hpslib build; not the real class). A text box under a toolbar.
package dev.ftb.mods.ftbquests.client.gui;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;

import net.minecraft.client.gui.components.Whence;
import net.minecraft.network.chat.Component;

public class MultilineTextEditorScreen extends BaseScreen {
    private final MultilineTextBox textBox;
    private final Panel toolbar;

    public MultilineTextEditorScreen(String text) {
        textBox = new MultilineTextBox(this);
        textBox.setText(text);
        toolbar = new ToolbarPanel(this, this);
    }

    @Override
    public void addWidgets() {
        add(toolbar);
        add(textBox);
    }

    @Override
    public void alignWidgets() {
        toolbar.setPosAndSize(0, 0, 240, 18);
        textBox.setPosAndSize(0, 18, 240, 200);
        toolbar.refreshWidgets();
    }

    /** Adds the text after the end of the cursor's line, dropping any selection. */
    private void insertAtEndOfLine(String insert) {
        String text = textBox.getText();
        int lineEnd = text.indexOf('\n', textBox.getCursor());
        textBox.setSelecting(false);
        textBox.seekCursor(Whence.ABSOLUTE, lineEnd < 0 ? text.length() : lineEnd);
        textBox.insertText(insert);
        textBox.setFocused(true);
    }

    /** The editor's own buttons; only their layout matters here, their actions are left out. */
    private static class ToolbarPanel extends Panel {
        private SimpleTextButton boldButton;
        private SimpleTextButton undoButton;

        ToolbarPanel(MultilineTextEditorScreen editor, Panel parent) {
            super(parent);
        }

        @Override
        public void addWidgets() {
            add(boldButton = SimpleTextButton.create(this, Component.m_237113_("B"), Icons.BOLD, button -> {
            }));
            add(undoButton = SimpleTextButton.create(this, Component.m_237113_("Undo"), Icons.UNDO, button -> {
            }));
        }

        @Override
        public void alignWidgets() {
            boldButton.setPosAndSize(1, 1, 16, 16);
            undoButton.setPosAndSize(207, 1, 16, 16);
        }
    }
}
