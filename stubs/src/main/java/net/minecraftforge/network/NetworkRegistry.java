// Stand-in for Forge's NetworkRegistry (hpslib build; not the real class).
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {

    /** What a peer without the channel reports as its version. */
    public static final String ABSENT = "ABSENT \uD83E\uDD14";

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // The version and both predicates are ignored; Forge uses them to refuse peers with a
        // mismatched version.
        return new SimpleChannel(name);
    }

    public static Predicate<String> acceptMissingOr(String version) {
        return remote -> ABSENT.equals(remote) || version.equals(remote);
    }
}
