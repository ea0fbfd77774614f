// Stand-in for Tinkers' Construct's InteractionSource (hpslib build; not the real class).
package slimeknights.tconstruct.library.modifiers.hook.interaction;

public enum InteractionSource {
    RIGHT_CLICK,
    LEFT_CLICK,
    ARMOR
}
