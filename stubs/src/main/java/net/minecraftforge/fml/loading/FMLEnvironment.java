// Stand-in for Forge's FMLEnvironment (hpslib build; not the real class): dist is a setting.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {

    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
