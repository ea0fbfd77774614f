// Stand-in for FTB Library's BaseScreen (hpslib build; not the real class). Keeps the context menu it was asked to open.
package dev.ftb.mods.ftblibrary.ui;

import java.util.List;

public abstract class BaseScreen extends Panel {
    private List<ContextMenuItem> contextMenu;

    public BaseScreen() {
        super(null);
    }

    @Override
    public BaseScreen getGui() {
        return this;
    }

    /** Opening the screen lays out its widgets. */
    public void openGui() {
        refreshWidgets();
    }

    public void openContextMenu(List<ContextMenuItem> items) {
        // This only stores the items, where FTB Library shows them as a menu panel.
        contextMenu = List.copyOf(items);
    }

    /** The menu last opened, or null. */
    public List<ContextMenuItem> getContextMenu() {
        return contextMenu;
    }
}
