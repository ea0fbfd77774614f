// Stand-in for Minecraft's VoxelShape (hpslib build; not the real class): a block's shape as boxes
// in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class VoxelShape {

    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** max(axis); an empty shape gives negative infinity */
    public double m_83297_(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            max = Math.max(max, axis.choose(b.maxX, b.maxY, b.maxZ));
        }
        return max;
    }

    public List<AABB> toAabbs() {
        // This returns the shape's own unmodifiable list, unlike Minecraft, which builds a new
        // modifiable list on each call.
        return boxes;
    }

    /**
     * First point where the segment from -> to enters this shape placed at pos, or null. A segment
     * starting inside the shape hits at its start.
     */
    public @Nullable BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 d = to.m_82546_(from);
        double bestT = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        for (AABB local : boxes) {
            AABB b = local.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            double enter = 0.0D;
            double exit = 1.0D;
            Direction face = null;
            boolean hit = true;
            for (Direction.Axis axis : Direction.Axis.values()) {
                double o = axis.choose(from.f_82479_, from.f_82480_, from.f_82481_);
                double step = axis.choose(d.f_82479_, d.f_82480_, d.f_82481_);
                double lo = axis.choose(b.minX, b.minY, b.minZ);
                double hi = axis.choose(b.maxX, b.maxY, b.maxZ);
                if (Math.abs(step) < 1.0E-12D) {
                    if (o < lo || o > hi) {
                        hit = false;
                        break;
                    }
                    continue;
                }
                double t1 = (lo - o) / step;
                double t2 = (hi - o) / step;
                if (Math.min(t1, t2) > enter) {
                    enter = Math.min(t1, t2);
                    // The face met first looks back against the ray.
                    face = Direction.fromAxisAndSign(axis, step < 0.0D);
                }
                exit = Math.min(exit, Math.max(t1, t2));
                if (enter > exit) {
                    hit = false;
                    break;
                }
            }
            if (hit && enter < bestT) {
                bestT = enter;
                bestFace = face != null ? face : Direction.getNearest(-d.f_82479_, -d.f_82480_, -d.f_82481_);
            }
        }
        return bestFace == null ? null : new BlockHitResult(from.m_82549_(d.m_82490_(bestT)), bestFace, pos);
    }
}
