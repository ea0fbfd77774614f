// Stand-in for Minecraft's BlockState (hpslib build; not the real class): a block as placed.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {

    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** isAir */
    public boolean m_60795_() {
        return block.isAir();
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.getCollisionShape();
    }

    /** isFaceSturdy: one box of the collision shape covers the whole face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) {
        // Needs one box to cover the face alone, so two halves that tile it fail here; Minecraft
        // tests the union of the shape's face.
        for (net.minecraft.world.phys.AABB b : block.getCollisionShape().toAabbs()) {
            boolean full = switch (face.getAxis()) {
                case X -> b.minY <= 0 && b.maxY >= 1 && b.minZ <= 0 && b.maxZ >= 1 && (face.getStepX() > 0 ? b.maxX >= 1 : b.minX <= 0);
                case Y -> b.minX <= 0 && b.maxX >= 1 && b.minZ <= 0 && b.maxZ >= 1 && (face.getStepY() > 0 ? b.maxY >= 1 : b.minY <= 0);
                case Z -> b.minX <= 0 && b.maxX >= 1 && b.minY <= 0 && b.maxY >= 1 && (face.getStepZ() > 0 ? b.maxZ >= 1 : b.minZ <= 0);
            };
            if (full) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
