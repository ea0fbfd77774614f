/*
 * Checks the vertices written by the HpsVfxGeometry helpers and the caching and selection of
 * HpsVfxRenderTypes. Geometry calls write into a recording BufferBuilder whose vertices keep
 * position, UV, colour, overlay, light and normal, so the tests assert the vertex count and single
 * vertices after each call. The render-type test reads names, formats and state shards. It also
 * flips the static IrisApi.shaderPackInUse flag to watch the auto methods switch between the
 * normal and the shader-safe types.
 */
package org.hp.hpslib.render.vfx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class HpsVfxGeometryTest {

    private static final ResourceLocation RUNE = new ResourceLocation("test", "textures/vfx/rune.png");
    private static final ResourceLocation SPARK = new ResourceLocation("test", "textures/vfx/spark.png");

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty buffer.
     */
    private final BufferBuilder vc = new BufferBuilder();

    /**
     * Flattens the recorded UVs as u0, v0, u1, v1, … so they can be compared as one array.
     */
    private float[] uvs() {
        float[] out = new float[vc.vertices().size() * 2];
        for (int i = 0; i < vc.vertices().size(); i++) {
            out[i * 2] = vc.vertices().get(i).u();
            out[i * 2 + 1] = vc.vertices().get(i).v();
        }
        return out;
    }

    @Test
    void texturedQuadEmitsPosedCornersWithUvColourOverlayLightAndABackFace() {
        PoseStack poseStack = new PoseStack();
        poseStack.m_85837_(1, 2, 3);
        Vec3 a = new Vec3(0, 0, 0);
        HpsVfxGeometry.texturedQuad(vc, poseStack.m_85850_(), a, new Vec3(1, 0, 0), new Vec3(1, 1, 0),
                new Vec3(0, 1, 0), 0F, 0F, 1F, 1F, 0x80FF8000, true);
        // There are four front corners plus four back-face corners, because the last argument asks
        // for a back face.
        assertEquals(8, vc.vertices().size());
        // The back face repeats the corners in reverse order d, c, b, a, so its UVs run 0,1 then
        // 1,1 then 1,0 then 0,0.
        assertArrayEquals(new float[]{0, 0, 1, 0, 1, 1, 0, 1, 0, 1, 1, 1, 1, 0, 0, 0}, uvs());
        BufferBuilder.Vertex v = vc.vertices().get(2);
        // Vertex 2 is corner (1, 1, 0) moved by the pose translation (1, 2, 3).
        assertEquals(List.of(2F, 3F, 3F), List.of(v.x(), v.y(), v.z()));
        assertEquals(0x80FF8000, v.color());
        assertEquals(OverlayTexture.f_118083_, v.overlay());
        assertEquals(HpsVfxGeometry.FULL_BRIGHT, v.light());
        assertEquals(List.of(0F, 1F, 0F), List.of(v.nx(), v.ny(), v.nz()));

        // Textured helpers skip only an all-zero colour, solid ones any zero alpha.
        HpsVfxGeometry.texturedQuad(vc, poseStack.m_85850_(), a, a, a, a, 0F, 0F, 1F, 1F, 0, false);
        HpsVfxGeometry.texturedQuad(vc, poseStack.m_85850_(), a, a, a, a, 0F, 0F, 1F, 1F, 0x00FF0000, false);
        HpsVfxGeometry.solidQuad(vc, new Matrix4f(), a, a, a, a, 0x00FFFFFF);
        // The all-zero colour adds nothing. Alpha-zero red adds four vertices, with no back face
        // requested. The solid quad with zero alpha adds nothing. So 8 + 4 = 12.
        assertEquals(12, vc.vertices().size());
    }

    @Test
    void ringsDiscsAndBillboardsEmitTheirSegments() {
        Vec3 center = new Vec3(5, 64, 5);
        // The ring has radii 1 and 2, height 0.5 and four segments, with blue for the inner colour
        // and half-alpha red for the outer.
        HpsVfxGeometry.texturedRing(vc, new PoseStack().m_85850_(), center, 1, 2, 0.5, 4,
                0F, 0F, 1F, 1F, 0xFF0000FF, 0x80FF0000);
        // Four segments of four vertices each.
        assertEquals(16, vc.vertices().size());
        BufferBuilder.Vertex outer = vc.vertices().get(0);
        BufferBuilder.Vertex inner = vc.vertices().get(2);
        // Vertex 0 lies on the outer edge at centre x + 2 and has the outer colour; vertex 2 lies
        // on the inner edge, raised by the 0.5 height, and has the inner colour.
        assertEquals(List.of(7F, 64F, 5F, 0x80FF0000), List.of(outer.x(), outer.y(), outer.z(), outer.color()));
        assertEquals(64.5F, inner.y());
        assertEquals(0xFF0000FF, inner.color());

        HpsVfxGeometry.solidDisc(vc, new Matrix4f(), center, 2, 6, 0xFFFFFFFF, 0x00FFFFFF);
        // Six segments of four vertices each add 24.
        assertEquals(16 + 24, vc.vertices().size());
        HpsVfxGeometry.texturedRing(vc, new PoseStack().m_85850_(), center, 2, 1, 0, 8, 0F, 0F, 1F, 1F, -1, -1);
        // This ring, with the radii given as 2 then 1 and zero height, adds no vertices.
        assertEquals(40, vc.vertices().size());

        // A camera turned to look along -X sees a billboard standing in the YZ plane.
        Camera camera = new Camera();
        camera.setup(Vec3.f_82478_, 90F, 0F);
        BufferBuilder board = new BufferBuilder();
        HpsVfxGeometry.texturedBillboard(board, new PoseStack().m_85850_(), camera.m_253121_(), center, 0.5F, 0F, -1);
        assertEquals(4, board.vertices().size());
        // Every corner lies in the plane x = 5 and 0.5 off the centre in z.
        for (BufferBuilder.Vertex v : board.vertices()) {
            assertEquals(5F, v.x(), 1e-6F);
            assertEquals(0.5F, Math.abs(v.z() - 5F), 1e-6F);
        }
    }

    @Test
    void renderTypesAreBuiltOncePerTextureAndAutoPicksTheShaderSafeKindUnderAShaderPack() {
        RenderType glow = HpsVfxRenderTypes.additiveGlow(RUNE);
        // The same texture returns the same instance, while a different texture builds a new one.
        assertSame(glow, HpsVfxRenderTypes.additiveGlow(RUNE));
        assertNotSame(glow, HpsVfxRenderTypes.additiveGlow(SPARK));
        assertEquals("hpslib_vfx_additive_glow", glow.name());
        assertEquals(DefaultVertexFormat.f_85812_, glow.format());
        assertEquals(RUNE, glow.state().texture());
        assertEquals("additive_transparency", glow.state().shards().get("transparency").name());
        // The solid variant carries no texture state.
        assertNull(HpsVfxRenderTypes.solidAdditiveGlow().state().texture());
        assertEquals(DefaultVertexFormat.f_85815_, HpsVfxRenderTypes.solidTranslucent().format());
        // The one-argument form returns the same cached type as the two-argument form with false.
        assertSame(HpsVfxRenderTypes.translucentEmissive(RUNE), HpsVfxRenderTypes.translucentEmissive(RUNE, false));
        assertThrows(NullPointerException.class, () -> HpsVfxRenderTypes.shaderSafeSolid(null));

        // The flag is static, so it is set explicitly here and reset in the finally block to keep
        // it from leaking into other tests.
        IrisApi.shaderPackInUse = false;
        assertSame(glow, HpsVfxRenderTypes.autoAdditiveGlow(RUNE));
        assertSame(HpsVfxRenderTypes.translucentEmissive(RUNE), HpsVfxRenderTypes.autoTranslucentEmissive(RUNE));
        IrisApi.shaderPackInUse = true;
        try {
            RenderType safe = HpsVfxRenderTypes.autoAdditiveGlow(RUNE);
            assertSame(HpsVfxRenderTypes.shaderSafeAdditiveGlow(RUNE), safe);
            assertEquals("hpslib_vfx_shader_additive", safe.name());
            assertEquals("hpslib_vfx_shader_translucent", HpsVfxRenderTypes.autoTranslucentEmissive(RUNE).name());
            // The shader-safe solid type draws with no transparency.
            assertEquals("no_transparency",
                    HpsVfxRenderTypes.shaderSafeSolid(RUNE).state().shards().get("transparency").name());
        } finally {
            IrisApi.shaderPackInUse = false;
        }
    }
}
