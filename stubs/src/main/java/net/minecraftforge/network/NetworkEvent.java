// Stand-in for Forge's NetworkEvent (hpslib build; not the real class): only its Context.
package net.minecraftforge.network;

public final class NetworkEvent {

    private NetworkEvent() {
    }

    public record Context(NetworkDirection getDirection) {
    }
}
