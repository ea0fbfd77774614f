// Host side: plays the player's part in FTB Quests' description editor for hpslib's build (not part of FTB).
package stubs.host;

import dev.ftb.mods.ftblibrary.ui.ContextMenuItem;
import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen;

import java.util.List;
import java.util.NoSuchElementException;

import net.minecraft.client.gui.components.Whence;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class FtbHost {
    private FtbHost() {
    }

    /** Opens the editor on the given text, laying out its toolbar as the game does. */
    public static MultilineTextEditorScreen openEditor(String text) {
        MultilineTextEditorScreen screen = new MultilineTextEditorScreen(text);
        screen.openGui();
        return screen;
    }

    public static MultilineTextBox textBox(MultilineTextEditorScreen screen) {
        return widget(screen.getWidgets(), MultilineTextBox.class);
    }

    public static Panel toolbar(MultilineTextEditorScreen screen) {
        return widget(screen.getWidgets(), Panel.class);
    }

    /** Drags a selection over [start, end), as a mouse drag would. */
    public static void select(MultilineTextEditorScreen screen, int start, int end) {
        MultilineTextBox box = textBox(screen);
        box.setSelecting(false);
        box.seekCursor(Whence.ABSOLUTE, start);
        box.setSelecting(true);
        box.seekCursor(Whence.ABSOLUTE, end);
        box.setSelecting(false);
    }

    /** The toolbar button whose title is the given key or text, or null. */
    public static SimpleTextButton toolbarButton(MultilineTextEditorScreen screen, String label) {
        for (Widget widget : toolbar(screen).getWidgets()) {
            if (widget instanceof SimpleTextButton button && label(button.getTitle()).equals(label)) {
                return button;
            }
        }
        return null;
    }

    public static void clickToolbarButton(MultilineTextEditorScreen screen, String label) {
        SimpleTextButton button = toolbarButton(screen, label);
        if (button == null) {
            throw new NoSuchElementException("No toolbar button " + label);
        }
        button.onClicked(MouseButton.LEFT);
    }

    /** Clicks through the open context menu: each label names an item, sub-menus are entered. */
    public static void clickMenu(MultilineTextEditorScreen screen, String... path) {
        List<ContextMenuItem> items = screen.getContextMenu();
        ContextMenuItem item = null;
        for (String label : path) {
            item = items.stream().filter(i -> label(i.getTitle()).equals(label)).findFirst()
                    .orElseThrow(() -> new NoSuchElementException("No menu item " + label));
            items = item.getSubItems();
        }
        item.onClicked(MouseButton.LEFT);
    }

    /** A title's translation key, or its text when it is not translated. */
    public static String label(Component title) {
        return title.m_214077_() instanceof TranslatableContents translatable ? translatable.m_237508_() : title.getString();
    }

    private static <T> T widget(List<Widget> widgets, Class<T> type) {
        return widgets.stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }
}
