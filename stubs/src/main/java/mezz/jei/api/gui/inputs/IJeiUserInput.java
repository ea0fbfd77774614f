// Stand-in for JEI's IJeiUserInput (hpslib build; not the real class).
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;

/** A key or mouse button; simulated on the press, real on the release. */
public interface IJeiUserInput {
    InputConstants.Key getKey();

    boolean isSimulate();
}
