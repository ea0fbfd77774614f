// Stand-in for EMI's SidebarSide (hpslib build; not the real class).
package dev.emi.emi.config;

public enum SidebarSide {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
