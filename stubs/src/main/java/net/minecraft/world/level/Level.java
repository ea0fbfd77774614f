// Stand-in for Minecraft's Level (hpslib build; not the real class): a client- or server-side world
// holding entities and block states.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements BlockGetter {

    /** isClientSide */
    public final boolean f_46443_;

    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** Adds the entity to this level's entities (once). */
    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** getEntitiesOfClass: entities of the type whose box overlaps the query box and pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e)) {
                T t = type.cast(e);
                if (t.m_20191_().intersects(box) && filter.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    /** Places a block state; air clears the position. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            blocks.remove(pos.immutable());
        } else {
            blocks.put(pos.immutable(), state);
        }
        return true;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos.immutable());
        // Every unset position reads as air, even outside the build limits, where Minecraft gives
        // void air.
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** A sound played at a position, as the level was asked to. */
    public record PlayedSound(@org.jetbrains.annotations.Nullable net.minecraft.world.entity.player.Player except, double x, double y, double z,
                              net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    private final Map<BlockPos, net.minecraft.world.level.material.FluidState> fluids = new HashMap<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();

    /** getMinBuildHeight */
    public int m_141937_() {
        // Fixed here; Minecraft takes the build limits from the dimension type, which gives -64
        // and 320 in the overworld.
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    /** getFluidState */
    public net.minecraft.world.level.material.FluidState m_6425_(BlockPos pos) {
        // Fluids are kept apart from blocks here, where Minecraft reads the fluid state from the
        // block state at the position.
        return fluids.getOrDefault(pos.immutable(), net.minecraft.world.level.material.FluidState.EMPTY);
    }

    public void setFluid(BlockPos pos, net.minecraft.world.level.material.FluidState fluid) {
        fluids.put(pos.immutable(), fluid);
    }

    /** playSound(except, x, y, z, sound, source, volume, pitch) */
    public void m_6263_(@org.jetbrains.annotations.Nullable net.minecraft.world.entity.player.Player except, double x, double y, double z,
                        net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public DamageSources damageSources() {
        return damageSources;
    }
}
