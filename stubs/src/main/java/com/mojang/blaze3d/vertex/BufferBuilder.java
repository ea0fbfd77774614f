// Stand-in for Mojang's BufferBuilder (hpslib build; not the real class): records each vertex.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Finished vertices are kept as records instead of being written to a byte buffer, and no begin
 * call or vertex format is needed, unlike the game's BufferBuilder.
 */
public class BufferBuilder implements VertexConsumer {

    /** One finished vertex; color is ARGB. */
    public record Vertex(float x, float y, float z, int color, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private final Vector3f pos = new Vector3f();
    private final Vector3f normal = new Vector3f();
    private int color;
    private float u;
    private float v;
    private int overlay;
    private int light;
    private boolean open;

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        if (open) {
            throw new IllegalStateException("previous vertex not ended");
        }
        open = true;
        matrix.transformPosition(x, y, z, pos);
        normal.set(0F);
        color = 0;
        u = v = 0F;
        overlay = light = 0;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        this.overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        this.light = light;
        return this;
    }

    @Override
    public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        matrix.transform(x, y, z, normal);
        return this;
    }

    @Override
    public void m_5752_() {
        if (!open) {
            throw new IllegalStateException("no vertex started");
        }
        open = false;
        vertices.add(new Vertex(pos.x, pos.y, pos.z, color, u, v, overlay, light, normal.x, normal.y, normal.z));
    }

    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }
}
