// Stand-in for Minecraft's TooltipFlag (hpslib build; not the real class).
package net.minecraft.world.item;

public interface TooltipFlag {

    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    /** isAdvanced */
    boolean m_7050_();
}
