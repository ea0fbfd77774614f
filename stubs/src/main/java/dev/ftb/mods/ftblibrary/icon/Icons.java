// Stand-in for FTB Library's Icons (hpslib build; not the real class). The icons the mod and the editor use.
package dev.ftb.mods.ftblibrary.icon;

public final class Icons {
    public static final Icon ADD = new Icon("add");
    public static final Icon ART = new Icon("art");
    public static final Icon BOLD = new Icon("bold");
    public static final Icon GLOBE = new Icon("globe");
    public static final Icon NOTES = new Icon("notes");
    public static final Icon UNDO = new Icon("undo");

    private Icons() {
    }
}
