// Stand-in for FTB Library's Widget (hpslib build; not the real class). Position, size and its parent panel.
package dev.ftb.mods.ftblibrary.ui;

public class Widget {
    public final Panel parent;
    public int posX;
    public int posY;
    public int width;
    public int height;

    public Widget(Panel parent) {
        this.parent = parent;
    }

    public void setPosAndSize(int x, int y, int w, int h) {
        posX = x;
        posY = y;
        width = w;
        height = h;
    }

    public BaseScreen getGui() {
        return parent.getGui();
    }
}
