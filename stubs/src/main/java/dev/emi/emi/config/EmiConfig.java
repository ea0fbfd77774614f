// Stand-in for EMI's EmiConfig (hpslib build; not the real class).
package dev.emi.emi.config;

/** The recipe screen settings hpslib reads; the host or a test sets them as EMI's config file would. */
public final class EmiConfig {
    public static int maximumRecipeScreenHeight = 256;
    public static int verticalMargin = 20;
    public static SidebarSide workstationLocation = SidebarSide.LEFT;

    private EmiConfig() {
    }
}
