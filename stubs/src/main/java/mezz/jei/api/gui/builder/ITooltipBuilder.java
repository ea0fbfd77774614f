// Stand-in for JEI's ITooltipBuilder (hpslib build; not the real class).
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component line);
}
