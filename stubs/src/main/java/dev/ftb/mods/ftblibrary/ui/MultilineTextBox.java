// Stand-in for FTB Library's MultilineTextBox (hpslib build; not the real class). Holds text, cursor and selection.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.gui.components.Whence;

public class MultilineTextBox extends Widget {
    /** A range of the text, start inclusive, end exclusive. */
    public record Span(int start, int end) {
    }

    private String text = "";
    private int cursor;
    private int selectCursor;
    private boolean selecting;
    private boolean focused;

    public MultilineTextBox(Panel parent) {
        super(parent);
    }

    public String getText() {
        return text;
    }

    /** Replaces the text and puts the cursor at its end, with nothing selected. */
    public void setText(String text) {
        this.text = text;
        cursor = selectCursor = text.length();
    }

    public int getCursor() {
        return cursor;
    }

    public Span getSelected() {
        return new Span(Math.min(cursor, selectCursor), Math.max(cursor, selectCursor));
    }

    public boolean hasSelection() {
        return cursor != selectCursor;
    }

    public String getSelectedText() {
        Span span = getSelected();
        return text.substring(span.start(), span.end());
    }

    /** While selecting, seeking moves the cursor and leaves the selection's other end in place. */
    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    public void seekCursor(Whence whence, int position) {
        // whence is ignored here: the position is always taken as absolute and clamped to the
        // text, where the game's RELATIVE and END count from the cursor and from the end.
        cursor = Math.max(0, Math.min(text.length(), position));
        if (!selecting) {
            selectCursor = cursor;
        }
    }

    /** Replaces the selection (or inserts at the cursor) and puts the cursor after the new text. */
    public void insertText(String insert) {
        Span span = getSelected();
        text = text.substring(0, span.start()) + insert + text.substring(span.end());
        cursor = selectCursor = span.start() + insert.length();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
