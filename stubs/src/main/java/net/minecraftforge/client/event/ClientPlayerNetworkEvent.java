// Stand-in for Forge's ClientPlayerNetworkEvent (hpslib build; not the real class).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {

    /** Fired when the client leaves a server or world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
