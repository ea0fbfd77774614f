// Stand-in for Mantle's TooltipKey (hpslib build; not the real class).
package slimeknights.mantle.client;

/** Which modifier key is held while a tooltip is built; UNKNOWN off the client. */
public enum TooltipKey {
    NORMAL,
    SHIFT,
    CONTROL,
    ALT,
    UNKNOWN;

    public boolean isShiftOrUnknown() {
        return this == SHIFT || this == UNKNOWN;
    }
}
