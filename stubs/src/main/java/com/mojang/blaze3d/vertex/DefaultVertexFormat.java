// Stand-in for Mojang's DefaultVertexFormat (hpslib build; not the real class).
package com.mojang.blaze3d.vertex;

/**
 * There are only two formats here, unlike the game's class, which defines many more.
 */
public final class DefaultVertexFormat {

    /** The textured effect format: everything the textured helpers emit. */
    public static final VertexFormat f_85812_ =
            new VertexFormat("position", "color", "uv", "overlay", "light", "normal");

    /** The solid effect format: position and colour. */
    public static final VertexFormat f_85815_ = new VertexFormat("position", "color");

    private DefaultVertexFormat() {
    }
}
