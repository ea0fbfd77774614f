// Stand-in for Forge's FMLPaths (hpslib build; not the real class): each path is a setting,
// read from the system property "hpslib.<name>" unless the host sets it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR("run"),
    CONFIGDIR("run/config");

    private final String fallback;
    private Path path;

    FMLPaths(String fallback) {
        this.fallback = fallback;
    }

    public Path get() {
        if (path == null) {
            path = Path.of(System.getProperty("hpslib." + name().toLowerCase(), fallback)).toAbsolutePath();
        }
        return path;
    }

    public void set(Path path) {
        this.path = path;
    }
}
