// Stand-in for Minecraft's SoundEvents (hpslib build; not the real class).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {

    /** The teleport sound. */
    public static final SoundEvent f_11852_ =
            new SoundEvent(new ResourceLocation("minecraft", "entity.enderman.teleport"));

    private SoundEvents() {
    }
}
