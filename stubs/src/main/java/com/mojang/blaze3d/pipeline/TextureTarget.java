// Stand-in for Mojang's TextureTarget (hpslib build; not the real class).
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {

    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        super(useDepth);
        m_83941_(width, height, onOsx);
    }
}
