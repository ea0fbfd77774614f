// Stand-in for JEI's search bar position setting (hpslib build; not the real class).
package mezz.jei.common.config;

public enum SearchBarPosition {
    LEFT, CENTER, RIGHT;

    public boolean isCentered() {
        return this == CENTER;
    }
}
