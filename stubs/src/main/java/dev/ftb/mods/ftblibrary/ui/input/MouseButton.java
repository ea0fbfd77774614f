// Stand-in for FTB Library's MouseButton (hpslib build; not the real class). What a click hands its callback.
package dev.ftb.mods.ftblibrary.ui.input;

public enum MouseButton {
    /**
     * Only LEFT here, unlike FTB Library, which also has the right and middle buttons.
     */
    LEFT
}
