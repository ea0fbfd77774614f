// Stand-in for Minecraft's Block (hpslib build; not the real class): a block kind with its
// collision shape.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A named block with one fixed collision shape, an air flag and a single default state.
 */
public class Block {

    private final String name;
    private final VoxelShape collisionShape;
    private final boolean air;
    private final BlockState defaultState;

    public Block(String name, VoxelShape collisionShape, boolean air) {
        this.name = name;
        this.collisionShape = collisionShape;
        this.air = air;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public VoxelShape getCollisionShape() {
        return collisionShape;
    }

    public boolean isAir() {
        return air;
    }

    @Override
    public String toString() {
        return "Block{" + name + "}";
    }
}
