// Stand-in for Mojang's VertexFormat (hpslib build; not the real class).
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {

    private final List<String> elements;

    /**
     * Elements here are plain names, with no sizes or byte offsets.
     */
    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
    }

    public List<String> elements() {
        return elements;
    }

    public enum Mode {
        QUADS
    }
}
