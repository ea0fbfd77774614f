// Stand-in for FTB Library's Icon (hpslib build; not the real class). Known by name only; nothing draws it.
package dev.ftb.mods.ftblibrary.icon;

public class Icon {
    private final String name;

    public Icon(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
