// Stand-in for Minecraft's ScreenRectangle (hpslib build; not the real class).
package net.minecraft.client.gui.navigation;

/** A rectangle by top-left position, width ({@code f_263770_}) and height ({@code f_263800_}). */
public record ScreenRectangle(ScreenPosition position, int f_263770_, int f_263800_) {

    public ScreenRectangle(int x, int y, int width, int height) {
        this(new ScreenPosition(x, y), width, height);
    }

    /** left */
    public int m_274563_() {
        return position.x();
    }

    /** top */
    public int m_274449_() {
        return position.y();
    }

    /** right */
    public int m_274445_() {
        return position.x() + f_263770_;
    }

    /** bottom */
    public int m_274349_() {
        return position.y() + f_263800_;
    }
}
