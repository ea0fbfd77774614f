// Stand-in for Minecraft's BlockPos (hpslib build; not the real class): a block position.
package net.minecraft.core;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block holding the point (x, y, z). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    public BlockPos relative(Direction d) {
        return new BlockPos(m_123341_() + d.getStepX(), m_123342_() + d.getStepY(), m_123343_() + d.getStepZ());
    }

    /** above */
    public BlockPos m_7494_() {
        return relative(Direction.UP);
    }

    /** below */
    public BlockPos m_7495_() {
        return relative(Direction.DOWN);
    }

    /** An unchanging copy (a mutable position copies itself). */
    public BlockPos immutable() {
        return this;
    }

    public static class MutableBlockPos extends BlockPos {

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** move */
        public MutableBlockPos m_122173_(Direction d) {
            setXYZ(m_123341_() + d.getStepX(), m_123342_() + d.getStepY(), m_123343_() + d.getStepZ());
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }
    }
}
