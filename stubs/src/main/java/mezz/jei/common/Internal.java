// Stand-in for JEI's Internal (hpslib build; not the real class).
package mezz.jei.common;

import mezz.jei.common.config.JeiClientConfigs;
import mezz.jei.common.gui.textures.Textures;

/** JEI's runtime singletons: set while JEI runs (the host starts it), failing otherwise. */
public final class Internal {
    private static volatile Textures textures;
    private static volatile JeiClientConfigs jeiClientConfigs;

    private Internal() {
    }

    public static Textures getTextures() {
        return require(textures, "Textures");
    }

    public static void setTextures(Textures textures) {
        Internal.textures = textures;
    }

    public static JeiClientConfigs getJeiClientConfigs() {
        return require(jeiClientConfigs, "Jei Client Configs");
    }

    public static void setJeiClientConfigs(JeiClientConfigs jeiClientConfigs) {
        Internal.jeiClientConfigs = jeiClientConfigs;
    }

    private static <T> T require(T value, String name) {
        if (value == null) {
            throw new IllegalStateException(name + " has not been created yet.");
        }
        return value;
    }
}
