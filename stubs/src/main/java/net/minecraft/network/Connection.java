// Stand-in for Minecraft's network Connection (hpslib build; not the real class): one server to
// client link in one process. It knows the channels the client reported, carries packet bytes to
// the client side, and queues their handling for the client's main thread.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Connection {

    private final Set<ResourceLocation> remoteChannels = new HashSet<>();
    private final Deque<Runnable> clientMainThread = new ArrayDeque<>();
    private int packetsReceived;

    public Connection(ResourceLocation... remoteChannels) {
        this.remoteChannels.addAll(Set.of(remoteChannels));
    }

    public boolean hasRemoteChannel(ResourceLocation channel) {
        return remoteChannels.contains(channel);
    }

    /** The client side got a packet; its handling runs on the client's main thread. */
    public void receiveOnClient(Runnable handling) {
        packetsReceived++;
        clientMainThread.add(handling);
    }

    public int packetsReceived() {
        return packetsReceived;
    }

    /** Runs what the client's main thread has queued, as its next tick would. */
    public void runClientTasks() {
        while (!clientMainThread.isEmpty()) {
            clientMainThread.poll().run();
        }
    }
}
