// Stand-in for JEI's MathUtil (hpslib build; not the real class).
package mezz.jei.common.util;

import net.minecraft.client.gui.navigation.ScreenRectangle;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class MathUtil {
    private MathUtil() {
    }

    /** The screen rectangle covering {@code rect} once both corners go through {@code pose}. */
    public static ScreenRectangle transform(ImmutableRect2i rect, Matrix4f pose) {
        Vector3f a = pose.transformPosition(rect.getX(), rect.getY(), 0, new Vector3f());
        Vector3f b = pose.transformPosition(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight(), 0, new Vector3f());
        int x0 = Math.round(Math.min(a.x, b.x));
        int y0 = Math.round(Math.min(a.y, b.y));
        int x1 = Math.round(Math.max(a.x, b.x));
        int y1 = Math.round(Math.max(a.y, b.y));
        return new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
    }
}
