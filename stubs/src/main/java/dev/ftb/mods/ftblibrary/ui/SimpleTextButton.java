// Stand-in for FTB Library's SimpleTextButton (hpslib build; not the real class). A titled button running its callback on click.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class SimpleTextButton extends Widget {
    private final Component title;
    private final Consumer<MouseButton> callback;

    private SimpleTextButton(Panel panel, Component title, Consumer<MouseButton> callback) {
        super(panel);
        this.title = title;
        this.callback = callback;
    }

    /** The icon and tooltip lines are accepted and not kept; nothing here draws them. */
    public static SimpleTextButton create(Panel panel, Component title, Icon icon, Consumer<MouseButton> callback, Component... tooltip) {
        return new SimpleTextButton(panel, title, callback);
    }

    public Component getTitle() {
        return title;
    }

    public void onClicked(MouseButton button) {
        callback.accept(button);
    }
}
