// Stand-in for Minecraft's RenderType (hpslib build; not the real class): a named render type
// that keeps its vertex format and composite state.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {

    private static final Map<ResourceLocation, RenderType> EYES = new HashMap<>();
    private static final Map<String, RenderType> TRANSLUCENT_EMISSIVE = new HashMap<>();

    private final VertexFormat format;
    private CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        // Only the name and format are kept. Mode, buffer size, flags and the setup and clear
        // runnables are dropped, while Minecraft runs setupState and clearState around each draw.
        super(name);
        this.format = format;
    }

    /** Create: a render type made of the given composite state. */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> { }, () -> { });
        type.state = state;
        return type;
    }

    /** The glowing-eyes type for a texture, one per texture. */
    public static RenderType m_110488_(ResourceLocation texture) {
        // Only the texture shard is set. Minecraft's eyes type also sets the eyes shader, additive
        // transparency and a colour-only write mask.
        return EYES.computeIfAbsent(texture, t -> m_173215_("eyes", DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_()
                        .m_173290_(new TextureStateShard(t, false, false)).m_110691_(false)));
    }

    /** The translucent emissive entity type for a texture, one per texture and outline flag. */
    public static RenderType m_234335_(ResourceLocation texture, boolean outline) {
        // Only the texture shard is set. Minecraft's type also sets its shader, translucent
        // transparency, no culling, colour write and overlay.
        return TRANSLUCENT_EMISSIVE.computeIfAbsent(texture + "|" + outline, k -> m_173215_(
                "entity_translucent_emissive", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256,
                true, true, CompositeState.m_110628_()
                        .m_173290_(new TextureStateShard(texture, false, false)).m_110691_(outline)));
    }

    public VertexFormat format() {
        return format;
    }

    /** The composite state, or null for a type built without one. */
    public CompositeState state() {
        return state;
    }

    public static final class CompositeState {
        private final Map<String, RenderStateShard> shards;

        private CompositeState(Map<String, RenderStateShard> shards) {
            this.shards = Collections.unmodifiableMap(shards);
        }

        /** Builder. */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        /** Shards by role: shader, texture, transparency, cull, lightmap, overlay, writeMask, depthTest, output. */
        public Map<String, RenderStateShard> shards() {
            return shards;
        }

        /** The texture of the texture shard, or null. */
        public ResourceLocation texture() {
            return shards.get("texture") instanceof TextureStateShard t ? t.texture() : null;
        }
    }

    public static final class CompositeStateBuilder {
        private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

        private CompositeStateBuilder set(String role, RenderStateShard shard) {
            shards.put(role, shard);
            return this;
        }

        public CompositeStateBuilder m_173292_(RenderStateShard shader) {
            return set("shader", shader);
        }

        public CompositeStateBuilder m_173290_(RenderStateShard texture) {
            return set("texture", texture);
        }

        public CompositeStateBuilder m_110685_(RenderStateShard transparency) {
            return set("transparency", transparency);
        }

        public CompositeStateBuilder m_110661_(RenderStateShard cull) {
            return set("cull", cull);
        }

        public CompositeStateBuilder m_110671_(RenderStateShard lightmap) {
            return set("lightmap", lightmap);
        }

        public CompositeStateBuilder m_110677_(RenderStateShard overlay) {
            return set("overlay", overlay);
        }

        public CompositeStateBuilder m_110687_(RenderStateShard writeMask) {
            return set("writeMask", writeMask);
        }

        public CompositeStateBuilder m_110663_(RenderStateShard depthTest) {
            return set("depthTest", depthTest);
        }

        public CompositeStateBuilder m_110675_(RenderStateShard output) {
            return set("output", output);
        }

        /** Builds the state, with or without an outline. */
        public CompositeState m_110691_(boolean outline) {
            // The outline flag is ignored here, unlike Minecraft, which stores it as the state's
            // outline property.
            return new CompositeState(new LinkedHashMap<>(shards));
        }
    }
}
