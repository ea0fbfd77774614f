// Stand-in for Minecraft's IoSupplier (hpslib build; not the real class).
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
