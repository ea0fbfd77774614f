// Stand-in for Minecraft's RenderStateShard (hpslib build; not the real class): named pieces of
// render state that a render type is composed of.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderStateShard {

    protected static final RenderStateShard f_173073_ = new RenderStateShard("glow_shader");
    protected static final RenderStateShard f_173104_ = new RenderStateShard("position_color_shader");
    protected static final RenderStateShard f_234323_ = new RenderStateShard("emissive_entity_shader");
    protected static final RenderStateShard f_110134_ = new RenderStateShard("no_transparency");
    protected static final RenderStateShard f_110136_ = new RenderStateShard("additive_transparency");
    protected static final RenderStateShard f_110139_ = new RenderStateShard("translucent_transparency");
    protected static final RenderStateShard f_110110_ = new RenderStateShard("no_cull");
    protected static final RenderStateShard f_110152_ = new RenderStateShard("lightmap");
    protected static final RenderStateShard f_110154_ = new RenderStateShard("overlay");
    protected static final RenderStateShard f_110114_ = new RenderStateShard("color_depth_write");
    protected static final RenderStateShard f_110115_ = new RenderStateShard("color_write");
    protected static final RenderStateShard f_110113_ = new RenderStateShard("lequal_depth_test");
    protected static final RenderStateShard f_110126_ = new RenderStateShard("translucent_target");

    private final String name;

    public RenderStateShard(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Here blur and mipmap are ignored. In Minecraft they set the texture's filter when
            // the shard is applied.
            super("texture[" + texture + "]");
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return texture;
        }
    }
}
