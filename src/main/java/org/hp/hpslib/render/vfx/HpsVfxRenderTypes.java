/*
 * Public factory for the render types that world effects draw with. Texture-based types come
 * either from this class's own Access functions or from wrappers over RenderType factories. Two
 * texture-free types are built once when Access is initialized. The auto variants ask
 * HpsShaderCompat on every call whether a shader pack is active and pick its type or the local
 * one. The shaderSafe variants always delegate to HpsShaderCompat.
 */
package org.hp.hpslib.render.vfx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Objects;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class HpsVfxRenderTypes {
    private HpsVfxRenderTypes() {
    }

    public static RenderType additiveGlow(ResourceLocation texture) {
        // A null texture fails in requireNonNull before the Access function is reached.
        return Access.ADDITIVE_GLOW.apply(Objects.requireNonNull(texture, "texture"));
    }

    public static RenderType legacyEyes(ResourceLocation texture) {
        // Only adds the null check; the render type itself comes entirely from
        // RenderType.m_110488_.
        return RenderType.m_110488_(Objects.requireNonNull(texture, "texture"));
    }

    public static RenderType translucentEmissive(ResourceLocation texture) {
        // Passes false for affectsOutline.
        return translucentEmissive(texture, false);
    }

    public static RenderType translucentEmissive(ResourceLocation texture, boolean affectsOutline) {
        return RenderType.m_234335_(Objects.requireNonNull(texture, "texture"), affectsOutline);
    }

    /**
     * Returns the same instance on every call, created once when Access is initialized; it takes
     * no texture.
     */
    public static RenderType solidAdditiveGlow() {
        return Access.SOLID_ADDITIVE_GLOW;
    }

    public static RenderType solidTranslucent() {
        return Access.SOLID_TRANSLUCENT;
    }

    /**
     * The shader-pack check runs on every call, so a pack toggled at runtime changes which type
     * the next call returns. Both branches reject a null texture.
     */
    public static RenderType autoAdditiveGlow(ResourceLocation texture) {
        return HpsShaderCompat.isShaderPackActive()
                ? HpsShaderCompat.additiveGlow(texture)
                : additiveGlow(texture);
    }

    public static RenderType autoTranslucentEmissive(ResourceLocation texture) {
        return HpsShaderCompat.isShaderPackActive()
                ? HpsShaderCompat.translucentEmissive(texture)
                : translucentEmissive(texture);
    }

    /**
     * 始终使用 HpsShaderCompat 的光影兼容渲染类型渲染 additive glow。
     */
    public static RenderType shaderSafeAdditiveGlow(ResourceLocation texture) {
        // No isShaderPackActive probe runs on this path, so no reflective lookup happens.
        return HpsShaderCompat.additiveGlow(texture);
    }

    /**
     * 始终使用 HpsShaderCompat 的光影兼容渲染类型渲染半透明内容。
     */
    public static RenderType shaderSafeTranslucent(ResourceLocation texture) {
        return HpsShaderCompat.translucentEmissive(texture);
    }

    /**
     * 始终使用 HpsShaderCompat 的光影兼容渲染类型渲染不透明内容。
     */
    public static RenderType shaderSafeSolid(ResourceLocation texture) {
        return HpsShaderCompat.solid(texture);
    }

    /**
     * Subclasses RenderType only to reach its protected static factory and state fields.
     */
    private static final class Access extends RenderType {
        /**
         * Compared with HpsShaderCompat's additive type, it uses f_173073_ instead of f_234323_
         * for m_173292_ and has false as its second boolean. It also omits the m_110671_,
         * m_110677_ and m_110675_ calls.
         */
        private static final Function<ResourceLocation, RenderType> ADDITIVE_GLOW = Util.m_143827_(texture -> m_173215_(
                "hpslib_vfx_additive_glow",
                DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173073_)
                        .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                        .m_110685_(f_110136_)
                        .m_110661_(f_110110_)
                        .m_110687_(f_110115_)
                        .m_110663_(f_110113_)
                        .m_110691_(false)));

        /**
         * Built once at class initialization with DefaultVertexFormat.f_85815_, no texture shard,
         * and f_173104_ for m_173292_.
         */
        private static final RenderType SOLID_ADDITIVE_GLOW = m_173215_(
                "hpslib_vfx_solid_additive_glow",
                DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173104_)
                        .m_110685_(f_110136_)
                        .m_110661_(f_110110_)
                        .m_110687_(f_110115_)
                        .m_110663_(f_110113_)
                        .m_110691_(false));

        /**
         * Same as SOLID_ADDITIVE_GLOW except for its name, true as the second boolean, and
         * f_110139_ for m_110685_.
         */
        private static final RenderType SOLID_TRANSLUCENT = m_173215_(
                "hpslib_vfx_solid_translucent",
                DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS,
                256,
                false,
                true,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173104_)
                        .m_110685_(f_110139_)
                        .m_110661_(f_110110_)
                        .m_110687_(f_110115_)
                        .m_110663_(f_110113_)
                        .m_110691_(false));

        private Access(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                       boolean affectsCrumbling, boolean sortOnUpload,
                       Runnable setupState, Runnable clearState) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        }
    }
}
