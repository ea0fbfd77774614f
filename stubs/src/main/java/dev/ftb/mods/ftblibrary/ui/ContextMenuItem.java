// Stand-in for FTB Library's ContextMenuItem (hpslib build; not the real class). A title and a callback or sub-menu; icons are not kept, nothing draws them.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ContextMenuItem {
    private final Component title;
    private final Consumer<MouseButton> callback;
    private final List<ContextMenuItem> subItems;

    public ContextMenuItem(Component title, Icon icon, Consumer<MouseButton> callback) {
        this(title, callback, List.of());
    }

    private ContextMenuItem(Component title, Consumer<MouseButton> callback, List<ContextMenuItem> subItems) {
        this.title = title;
        this.callback = callback;
        this.subItems = subItems;
    }

    /** An item that opens the given items instead of running a callback. */
    public static ContextMenuItem subMenu(Component title, Icon icon, List<ContextMenuItem> subItems) {
        return new ContextMenuItem(title, null, List.copyOf(subItems));
    }

    public Component getTitle() {
        return title;
    }

    public List<ContextMenuItem> getSubItems() {
        return subItems;
    }

    public void onClicked(MouseButton button) {
        if (callback != null) {
            callback.accept(button);
        }
    }
}
