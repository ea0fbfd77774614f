// Stand-in for Minecraft's DamageSource (hpslib build; not the real class): a damage type and the
// entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {

    private final ResourceKey<DamageType> type;
    private final @Nullable Entity entity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    /** is(type key) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.equals(key);
    }

    /** getEntity */
    public @Nullable Entity m_7639_() {
        return entity;
    }

    public ResourceKey<DamageType> typeKey() {
        return type;
    }
}
