// Stand-in for JEI's IJeiInputHandler (hpslib build; not the real class).
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.navigation.ScreenRectangle;

/** Gets input inside its area, with the mouse relative to the area's top-left. */
public interface IJeiInputHandler {
    ScreenRectangle getArea();

    boolean handleInput(double mouseX, double mouseY, IJeiUserInput input);

    default boolean handleMouseScrolled(double mouseX, double mouseY, double scrollDelta) {
        return false;
    }

    default boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key mouseKey, double dragX, double dragY) {
        return false;
    }
}
