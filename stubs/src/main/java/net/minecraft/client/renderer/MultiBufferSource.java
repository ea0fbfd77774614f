// Stand-in for Minecraft's MultiBufferSource (hpslib build; not the real interface): the buffer
// source hands out one recording builder per render type and keeps each batch it ends.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {

    /** The buffer for a render type. */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {

        /** A drawn batch: its render type and the vertices it held. */
        public record Batch(RenderType type, List<BufferBuilder.Vertex> vertices) {
        }

        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        private final List<Batch> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Every type keeps its own open builder here. Minecraft ends the previous batch when a
            // type without a fixed buffer is asked for.
            return open.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** Ends (draws) the batch of one render type; a type with nothing open draws nothing. */
        public void m_109912_(RenderType type) {
            BufferBuilder builder = open.remove(type);
            if (builder != null) {
                drawn.add(new Batch(type, List.copyOf(builder.vertices())));
            }
        }

        /** Batches drawn so far, in order. */
        public List<Batch> drawn() {
            return drawn;
        }
    }
}
