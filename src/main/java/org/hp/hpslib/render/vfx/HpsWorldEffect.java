/*
 * Contract for effects scheduled by HpsWorldVfx: tick returns whether to keep the effect and
 * render draws it. Without overrides, an effect can be evicted at priority 0 and is never
 * distance-culled.
 */
package org.hp.hpslib.render.vfx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public interface HpsWorldEffect {
    boolean tick(ClientLevel level);

    void render(HpsWorldVfx.RenderContext context);

    default boolean isDisposable() {
        return true;
    }

    default int priority() {
        return 0;
    }

    @Nullable
    default Vec3 anchorPos() {
        return null;
    }

    /**
     * Only used when anchorPos is non-null, and multiplied by the configured render distance
     * scale.
     */
    default double maxRenderDistance() {
        return 128.0;
    }
}
