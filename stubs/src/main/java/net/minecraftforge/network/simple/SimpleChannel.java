// Stand-in for Forge's SimpleChannel (hpslib build; not the real class): a message is written as
// its discriminator byte and its encoder's output into a real FriendlyByteBuf, the bytes are
// carried over the player's connection, decoded on the client side, and the consumer is queued on
// the client's main thread.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.hasRemoteChannel(name);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(type, index, direction);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            byte[] bytes = encode(message);
            Connection connection = player.f_8906_.f_9742_;
            // Every message goes to the client whatever direction it was registered with; Forge
            // drops a message that arrives against its registered direction.
            connection.receiveOnClient(() -> handleOnClient(bytes));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        }
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(registered.index);
        registered.encoder.accept(message, new FriendlyByteBuf(raw));
        byte[] bytes = new byte[raw.readableBytes()];
        raw.readBytes(bytes);
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private <M> void handleOnClient(byte[] bytes) {
        ByteBuf raw = Unpooled.wrappedBuffer(bytes);
        Message<M> registered = (Message<M>) byIndex.get((int) raw.readUnsignedByte());
        if (registered == null) {
            // An unknown discriminator throws here; Forge logs an error and drops the packet.
            throw new IllegalStateException("Unknown discriminator on " + name);
        }
        M message = registered.decoder.apply(new FriendlyByteBuf(raw));
        NetworkEvent.Context context = new NetworkEvent.Context(registered.direction);
        // The context holds only the direction the message was registered with, not, as in Forge,
        // the direction it actually arrived on.
        registered.consumer.accept(message, () -> context);
    }

    private record Message<M>(int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public final class MessageBuilder<M> {

        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int index, NetworkDirection direction) {
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The consumer runs on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (byIndex.containsKey(index)) {
                throw new IllegalStateException("Duplicate discriminator " + index + " on " + name);
            }
            Message<M> message = new Message<>(index, direction, encoder, decoder, consumer);
            byType.put(type, message);
            byIndex.put(index, message);
        }
    }
}
