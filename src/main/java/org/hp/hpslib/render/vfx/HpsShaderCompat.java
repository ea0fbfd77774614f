/*
 * Reports whether an Iris shader pack is in use and builds three texture-keyed render types meant
 * to be used while one is. The Iris API is found by reflection on the first call to
 * isShaderPackActive. The outcome of that probe is stored in static volatile fields and reused by
 * every later call. The three public factories each check the texture for null and pass it to a
 * function held by the nested Access class, which builds the composite render state around that
 * texture.
 */
package org.hp.hpslib.render.vfx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class HpsShaderCompat {
    public static final ResourceLocation WHITE_TEXTURE =
            new ResourceLocation("minecraft", "textures/misc/white.png");

    /**
     * Written only inside the synchronized block and after both reflective fields. A thread that
     * reads true here therefore also sees the final values of irisApi and isShaderPackInUse.
     */
    private static volatile boolean checked;
    private static volatile Object irisApi;
    private static volatile Method isShaderPackInUse;

    private HpsShaderCompat() {
    }

    /**
     * The first call pays for the class lookup; each later call makes only one reflective invoke.
     * It returns false when the API class is absent, a lookup failed, the invoke throws, or the
     * result is anything but Boolean.TRUE.
     */
    public static boolean isShaderPackActive() {
        if (!checked) {
            synchronized (HpsShaderCompat.class) {
                if (!checked) {
                    try {
                        // Catching Throwable covers both ClassNotFoundException when Iris is not
                        // loaded and linkage errors from a mismatched API.
                        Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                        irisApi = apiClass.getMethod("getInstance").invoke(null);
                        isShaderPackInUse = apiClass.getMethod("isShaderPackInUse");
                    } catch (Throwable ignored) {
                        // Both fields are reset because getInstance can succeed before the
                        // getMethod lookup throws. Without the reset, a non-null irisApi would be
                        // paired with a null method.
                        irisApi = null;
                        isShaderPackInUse = null;
                    } finally {
                        // Set in finally, so a failed probe is never retried and later calls
                        // return false at once.
                        checked = true;
                    }
                }
            }
        }
        if (irisApi == null || isShaderPackInUse == null) {
            return false;
        }
        try {
            // equals rather than a cast, so a null or non-Boolean return becomes false instead of
            // throwing.
            return Boolean.TRUE.equals(isShaderPackInUse.invoke(irisApi));
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static RenderType additiveGlow(ResourceLocation texture) {
        // A null texture throws NullPointerException with the message "texture" before the cached
        // function is reached. The same holds for the other two factories.
        return Access.SHADER_ADDITIVE.apply(Objects.requireNonNull(texture, "texture"));
    }

    public static RenderType translucentEmissive(ResourceLocation texture) {
        return Access.SHADER_TRANSLUCENT.apply(Objects.requireNonNull(texture, "texture"));
    }

    public static RenderType solid(ResourceLocation texture) {
        return Access.SHADER_SOLID.apply(Objects.requireNonNull(texture, "texture"));
    }

    /**
     * Extending RenderType gives this class unqualified access to the inherited protected static
     * factory m_173215_ and the f_ state fields used below.
     */
    private static final class Access extends RenderType {
        /**
         * Every texture gets a new TextureStateShard, but all of them share the name
         * "hpslib_vfx_shader_additive". The chain sets eight state values before m_110691_(false).
         */
        private static final Function<ResourceLocation, RenderType> SHADER_ADDITIVE =
                Util.m_143827_(texture -> m_173215_(
                        "hpslib_vfx_shader_additive",
                        DefaultVertexFormat.f_85812_,
                        VertexFormat.Mode.QUADS,
                        256,
                        false,
                        true,
                        RenderType.CompositeState.m_110628_()
                                .m_173292_(f_234323_)
                                .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                                .m_110685_(f_110136_)
                                .m_110661_(f_110110_)
                                .m_110671_(f_110152_)
                                .m_110677_(f_110154_)
                                .m_110687_(f_110115_)
                                .m_110663_(f_110113_)
                                .m_110675_(f_110126_)
                                .m_110691_(false)));

        /**
         * Identical to SHADER_ADDITIVE except for its name and f_110139_ in place of f_110136_ as
         * the m_110685_ argument.
         */
        private static final Function<ResourceLocation, RenderType> SHADER_TRANSLUCENT =
                Util.m_143827_(texture -> m_173215_(
                        "hpslib_vfx_shader_translucent",
                        DefaultVertexFormat.f_85812_,
                        VertexFormat.Mode.QUADS,
                        256,
                        false,
                        true,
                        RenderType.CompositeState.m_110628_()
                                .m_173292_(f_234323_)
                                .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                                .m_110685_(f_110139_)
                                .m_110661_(f_110110_)
                                .m_110671_(f_110152_)
                                .m_110677_(f_110154_)
                                .m_110687_(f_110115_)
                                .m_110663_(f_110113_)
                                .m_110675_(f_110126_)
                                .m_110691_(false)));

        /**
         * Differs from SHADER_ADDITIVE in its name, in the two booleans being swapped (true,
         * false), in f_110134_ for m_110685_, and in f_110114_ instead of f_110115_ for m_110687_.
         */
        private static final Function<ResourceLocation, RenderType> SHADER_SOLID =
                Util.m_143827_(texture -> m_173215_(
                        "hpslib_vfx_shader_solid",
                        DefaultVertexFormat.f_85812_,
                        VertexFormat.Mode.QUADS,
                        256,
                        true,
                        false,
                        RenderType.CompositeState.m_110628_()
                                .m_173292_(f_234323_)
                                .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
                                .m_110685_(f_110134_)
                                .m_110661_(f_110110_)
                                .m_110671_(f_110152_)
                                .m_110677_(f_110154_)
                                .m_110687_(f_110114_)
                                .m_110663_(f_110113_)
                                .m_110675_(f_110126_)
                                .m_110691_(false)));

        /**
         * Private and never called here. It only chains to the superclass constructor so the
         * nested subclass can be declared.
         */
        private Access(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                       boolean affectsCrumbling, boolean sortOnUpload,
                       Runnable setupState, Runnable clearState) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
        }
    }
}
