// Stand-in for Mantle's SafeClientAccess (hpslib build; not the real class).
package slimeknights.mantle.client;

/** Client state that common code may ask for; the host sets the held key as the client would. */
public final class SafeClientAccess {

    private static TooltipKey tooltipKey = TooltipKey.UNKNOWN;

    private SafeClientAccess() {
    }

    /**
     * Returns the stored key, while Mantle reads the client's keyboard.
     */
    public static TooltipKey getTooltipKey() {
        return tooltipKey;
    }

    /** Host side: the key held on the client (UNKNOWN on a server). */
    public static void setTooltipKey(TooltipKey key) {
        tooltipKey = key;
    }
}
