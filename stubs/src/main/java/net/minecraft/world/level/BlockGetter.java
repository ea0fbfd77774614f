// Stand-in for Minecraft's BlockGetter (hpslib build; not the real class): block states by position
// and ray clipping through their shapes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {

    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /**
     * clip: walks the blocks the segment passes through, in order, and returns the first hit on a
     * block's shape (as the context picks it), else a miss at the segment's end.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 d = to.m_82546_(from);
        int x = Mth.m_14107_(from.f_82479_);
        int y = Mth.m_14107_(from.f_82480_);
        int z = Mth.m_14107_(from.f_82481_);
        int stepX = (int) Math.signum(d.f_82479_);
        int stepY = (int) Math.signum(d.f_82480_);
        int stepZ = (int) Math.signum(d.f_82481_);
        // t (0..1 along the segment) at which the ray crosses the next block boundary per axis.
        double tMaxX = boundaryT(from.f_82479_, d.f_82479_, x);
        double tMaxY = boundaryT(from.f_82480_, d.f_82480_, y);
        double tMaxZ = boundaryT(from.f_82481_, d.f_82481_, z);
        double tDeltaX = stepX == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(d.f_82479_);
        double tDeltaY = stepY == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(d.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(d.f_82481_);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            // Only the block shape is tested; Minecraft's clip also checks the fluid shape the
            // context selects and keeps the nearer hit.
            BlockHitResult hit = context.getBlockShape(m_8055_(pos), this, pos).clip(from, to, pos);
            if (hit != null) {
                return hit;
            }
            double next = Math.min(tMaxX, Math.min(tMaxY, tMaxZ));
            if (next > 1.0D) {
                break;
            }
            if (next == tMaxX) {
                x += stepX;
                tMaxX += tDeltaX;
            } else if (next == tMaxY) {
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        // The miss faces along the segment here, while Minecraft takes the nearest direction of
        // from minus to, the opposite way.
        return BlockHitResult.miss(to, Direction.getNearest(d.f_82479_, d.f_82480_, d.f_82481_), BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static double boundaryT(double start, double delta, int cell) {
        if (delta > 0.0D) {
            return (cell + 1 - start) / delta;
        }
        if (delta < 0.0D) {
            return (cell - start) / delta;
        }
        return Double.POSITIVE_INFINITY;
    }
}
