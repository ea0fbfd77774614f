// Stand-in for Mojang's VertexConsumer (hpslib build; not the real interface).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * This interface has only the calls the helpers make, unlike the game's, which also has many
 * default vertex methods.
 */
public interface VertexConsumer {

    /** Starts a vertex at a position transformed by the matrix. */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** Colour, 0..255 per channel. */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** Texture UV. */
    VertexConsumer m_7421_(float u, float v);

    /** Overlay coordinates, packed. */
    VertexConsumer m_86008_(int overlay);

    /** Light coordinates, packed. */
    VertexConsumer m_85969_(int light);

    /** Normal transformed by the normal matrix. */
    VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z);

    /** Ends the vertex. */
    void m_5752_();
}
