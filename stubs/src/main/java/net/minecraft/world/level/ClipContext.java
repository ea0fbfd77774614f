// Stand-in for Minecraft's ClipContext (hpslib build; not the real class): a ray and what it stops at.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ClipContext {

    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final @Nullable Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Ignores the block mode and the entity, where Minecraft asks the mode for the shape with
        // a collision context built from the entity.
        return state.m_60812_(level, pos);
    }

    /** Which block shape stops the ray: COLLIDER is the collision shape. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids stop the ray: NONE passes through all of them. */
    public enum Fluid {
        NONE
    }
}
