package org.hp.hpslib.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Combat helpers: attack damage resolve, kill-bypass damage cap, knockback with resist,
 * target queries (cylinder / line / cone), find ground, and block clip for hit positions.
 */
public final class HpsCombatUtil {
    /** Default cap on the upward velocity produced by knockback. */
    public static final double DEFAULT_MAX_LAUNCH_VELOCITY = 0.85D;

    private HpsCombatUtil() {
    }

    // --- health ratio ---

    public static float healthRatio(@Nullable LivingEntity entity) {
        // Null entity, or a max health that is zero, negative or non-finite, yields 0 so callers
        // never get NaN or infinity. Otherwise the ratio is clamped to [0,1]: 5 of 20 gives 0.25,
        // and 30 of 20 gives 1.0.
        if (entity == null) {
            return 0.0F;
        }
        float maxHealth = entity.m_21233_();
        if (!Float.isFinite(maxHealth) || maxHealth <= 0.0F) {
            return 0.0F;
        }
        return Mth.m_14036_(entity.m_21223_() / maxHealth, 0.0F, 1.0F);
    }

    public static boolean isBelowHealthPercent(@Nullable LivingEntity entity, float ratioThreshold) {
        // The threshold is inclusive, so a ratio equal to ratioThreshold counts as below. Null
        // entities never match, and neither do entities failing the alive check.
        return entity != null && entity.m_6084_() && healthRatio(entity) <= ratioThreshold;
    }

    // --- damage resolve ---

    /**
     * Reads the attacker's attack damage attribute.
     *
     * @return the attack damage when finite and positive, otherwise {@code fallback} when finite and
     *         positive, otherwise 0.
     */
    public static double attackDamage(@Nullable Entity attacker, double fallback) {
        // Only living entities that carry the attribute are read. Anything else, and any zero,
        // negative or non-finite value, drops to fallback.
        if (attacker instanceof LivingEntity living && living.m_21051_(Attributes.f_22281_) != null) {
            double v = living.m_21133_(Attributes.f_22281_);
            if (Double.isFinite(v) && v > 0.0D) {
                return v;
            }
        }
        return Double.isFinite(fallback) && fallback > 0.0D ? fallback : 0.0D;
    }

    /**
     * Scaled skill damage: {@code attackDamage * scale}, or 0 when the result is not finite and positive.
     */
    public static float scaledSkillDamage(@Nullable Entity attacker, double scale, double fallbackAttack) {
        // A bad scale returns 0 before the attacker is read, so damage is never negative or NaN.
        if (!Double.isFinite(scale) || scale <= 0.0D) {
            return 0.0F;
        }
        double base = attackDamage(attacker, fallbackAttack);
        if (base <= 0.0D) {
            return 0.0F;
        }
        double total = base * scale;
        // Large finite inputs can still overflow the product to infinity, so the result is checked
        // again.
        if (!Double.isFinite(total) || total <= 0.0D) {
            return 0.0F;
        }
        // A finite double above the float range would cast to float infinity; this cap makes 4e38
        // become Float.MAX_VALUE instead.
        return (float) Math.min(Float.MAX_VALUE, total);
    }

    // --- damage apply ---

    /**
     * Thin {@code hurt} delegate; skips null target/source and non-finite or non-positive damage.
     */
    public static boolean hurtEntity(@Nullable LivingEntity target, @Nullable DamageSource source, float damage) {
        if (target == null || source == null || !Float.isFinite(damage) || damage <= 0.0F) {
            return false;
        }
        return target.m_6469_(source, damage);
    }

    /**
     * Scaled-damage path. Computes {@code attackDamage * multiplier} then routes through
     * {@link #hurtEntity}. Non-finite or non-positive results skip the call.
     */
    public static boolean hurtWithMultiplier(@Nullable LivingEntity attacker, @Nullable LivingEntity target, double multiplier, double fallbackAttack) {
        if (attacker == null || target == null) {
            return false;
        }
        float damage = scaledSkillDamage(attacker, multiplier, fallbackAttack);
        if (damage <= 0.0F) {
            return false;
        }
        DamageSource source = attacker.m_269291_().m_269333_(attacker);
        return hurtEntity(target, source, damage);
    }

    /**
     * Restores the target's velocity and hurt-marked flag after a successful hurt call.
     */
    public static boolean hurtNoKnockback(@Nullable LivingEntity target, @Nullable DamageSource source, float damage) {
        if (target == null || source == null || !Float.isFinite(damage) || damage <= 0.0F) {
            return false;
        }
        // Velocity and the flag are captured before the hurt call because that call can change
        // both. They are restored only when the hit lands; a rejected hit leaves the state as the
        // call left it.
        Vec3 beforeVelocity = target.m_20184_();
        boolean beforeHurtAnimation = target.f_19864_;
        boolean hurt = hurtEntity(target, source, damage);
        if (hurt) {
            target.m_20256_(beforeVelocity);
            target.f_19864_ = beforeHurtAnimation;
        }
        return hurt;
    }

    // --- damage cap ---

    /**
     * Damage types that bypass {@link #capDamage}.
     */
    public static boolean isKillBypassSource(@Nullable DamageSource source) {
        return source != null && (source.m_276093_(DamageTypes.f_286979_) || source.m_276093_(DamageTypes.f_268724_));
    }

    /**
     * If {@code maxDamage <= 0} or not finite, returns {@code amount} unchanged; else {@code
     * min(amount, cap)}. Kill-bypass sources return {@code amount} unchanged.
     */
    public static float capDamage(@Nullable DamageSource source, float amount, double maxDamage) {
        // NaN maxDamage fails the <= test but is caught by isFinite, so zero, negative and NaN all
        // disable the cap. For example, amount 50 with cap 20 gives 20.
        if (maxDamage <= 0.0D || !Double.isFinite(maxDamage) || isKillBypassSource(source)) {
            return amount;
        }
        // A NaN amount passes through Math.min as NaN.
        return Math.min(amount, (float) maxDamage);
    }

    // --- knockback / movement ---

    /**
     * Returns clamped {@code [0,1]} factor; absent attribute or non-finite value defaults to {@code 1.0D}.
     */
    public static double knockbackResistFactor(@Nullable LivingEntity target) {
        // A missing target or missing attribute means no resistance, so the factor is 1.
        if (target == null || target.m_21051_(Attributes.f_22278_) == null) {
            return 1.0D;
        }
        double resist = target.m_21133_(Attributes.f_22278_);
        if (!Double.isFinite(resist)) {
            return 1.0D;
        }
        // Resist 0.4 gives 0.6. Resist above 1 clamps to 0, and negative resist clamps to 1, so
        // resistance never amplifies knockback.
        return Mth.m_14008_(1.0D - resist, 0.0D, 1.0D);
    }

    public static void applyKnockback(@Nullable LivingEntity target, double dx, double dz, double horizontalStrength, double verticalStrength) {
        applyKnockback(target, dx, dz, horizontalStrength, verticalStrength, DEFAULT_MAX_LAUNCH_VELOCITY);
    }

    public static void applyKnockback(@Nullable LivingEntity target, double dx, double dz, double horizontalStrength,
            double verticalStrength, double maxLaunchVelocity) {
        if (target == null || !target.m_6084_()) {
            return;
        }
        double resistFactor = knockbackResistFactor(target);
        // A fully resisting target keeps its velocity untouched, and the flags below are not set
        // either.
        if (resistFactor <= 0.0001D) {
            return;
        }

        // len is the squared horizontal length. Below 1e-6, a distance under 0.001, the direction
        // is undefined, so a random angle gives a unit direction instead.
        double len = dx * dx + dz * dz;
        double nx;
        double nz;
        if (len < 1.0E-6D) {
            float angle = target.m_217043_().m_188501_() * (float) (Math.PI * 2.0D);
            nx = Mth.m_14089_(angle);
            nz = Mth.m_14031_(angle);
        } else {
            double inv = 1.0D / Math.sqrt(len);
            nx = dx * inv;
            nz = dz * inv;
        }

        // Negative strengths floor to 0, so this never pulls. Strength 1.0 with factor 0.6 pushes
        // 0.6.
        double safeHorizontal = Math.max(0.0D, horizontalStrength) * resistFactor;
        double safeVertical = Math.max(0.0D, verticalStrength) * resistFactor;
        Vec3 velocity = target.m_20184_();
        // The cap limits the resulting y velocity, not the added amount, and never slows a target
        // already rising faster. With cap 0.85 and push 0.6, current 0.5 gives 0.85 instead of
        // 1.1, while current 1.0 stays 1.0. A cap that is zero, negative or non-finite is ignored.
        double nextY = velocity.f_82480_ + safeVertical;
        if (Double.isFinite(maxLaunchVelocity) && maxLaunchVelocity > 0.0D && nextY > maxLaunchVelocity) {
            nextY = Math.max(velocity.f_82480_, maxLaunchVelocity);
        }
        // The horizontal push adds to the existing velocity rather than replacing it.
        target.m_20334_(velocity.f_82479_ + nx * safeHorizontal, nextY, velocity.f_82481_ + nz * safeHorizontal);
        target.f_19812_ = true;
        if (target instanceof ServerPlayer) {
            target.f_19864_ = true;
        }
    }

    public static void knockbackFrom(@Nullable LivingEntity target, @Nullable Vec3 source, double horizontalStrength, double verticalStrength, double maxLaunchVelocity) {
        if (target == null || source == null) {
            return;
        }
        // Direction is target minus source on X and Z, so the push points away. A target standing
        // on the source gets a random direction.
        applyKnockback(
                target,
                target.m_20185_() - source.f_82479_,
                target.m_20189_() - source.f_82481_,
                horizontalStrength,
                verticalStrength,
                maxLaunchVelocity);
    }

    /**
     * No-op when {@code target} / {@code origin} is null, dead, strength {@code <= 0}, or resist factor
     * is effectively zero.
     */
    public static void pullToward(@Nullable LivingEntity target, @Nullable Vec3 origin, double strength, boolean horizontalOnly) {
        if (target == null || origin == null || !target.m_6084_() || strength <= 0.0D) {
            return;
        }
        double resistFactor = knockbackResistFactor(target);
        if (resistFactor <= 0.0001D) {
            return;
        }
        // delta points from the target toward origin. With horizontalOnly, y is dropped before the
        // length test, so vertical distance alone never triggers a pull.
        Vec3 delta = origin.m_82546_(target.m_20182_());
        if (horizontalOnly) {
            delta = new Vec3(delta.f_82479_, 0.0D, delta.f_82481_);
        }
        // Within 0.2 blocks (squared length 0.04) no pull is applied. This also avoids normalising
        // a near-zero vector.
        if (delta.m_82556_() < 0.04D) {
            return;
        }
        Vec3 direction = delta.m_82541_();
        // Pull size does not depend on distance: strength 0.5 with factor 0.6 adds 0.3 toward
        // origin.
        Vec3 pull = direction.m_82490_(strength * resistFactor);
        target.m_20256_(target.m_20184_().m_82549_(pull));
        target.f_19812_ = true;
        if (target instanceof ServerPlayer) {
            target.f_19864_ = true;
        }
    }

    // --- target queries ---

    /**
     * Shared filter: rejects null, dead, removed, self, allied, and creative / spectator players.
     */
    public static boolean isValidHostileTarget(@Nullable Entity attacker, @Nullable LivingEntity candidate) {
        // The self check is by reference. A null attacker skips only the ally check.
        if (candidate == null || !candidate.m_6084_() || candidate.m_213877_() || candidate == attacker) {
            return false;
        }
        if (attacker != null && attacker.m_7307_(candidate)) {
            return false;
        }
        if (candidate instanceof Player player) {
            return !player.m_7500_() && !player.m_5833_();
        }
        return true;
    }

    /**
     * Sphere query around {@code center}. Entity passes if its effective radius ({@code radius +
     * entityWidth * 0.5}) covers {@code center}'s distance from {@code entity.position +
     * 0.5 * entityHeight * up}. Returns an immutable empty list when {@code radius <= 0} or the level
     * or center is null.
     */
    public static List<LivingEntity> findTargetsInRadius(
            @Nullable Level level,
            @Nullable Entity attacker,
            @Nullable Vec3 center,
            double radius,
            @Nullable Predicate<LivingEntity> extraFilter) {
        if (level == null || center == null || radius <= 0.0D) {
            // The shared immutable empty list is returned, so callers must not add to it.
            return Collections.emptyList();
        }
        double rSq = radius * radius;
        // The fetch box pads radius by 1 block; the exact test below decides membership.
        AABB box = new AABB(center, center).m_82400_(radius + 1.0D);
        return level.m_6443_(LivingEntity.class, box, e -> {
            if (!isValidHostileTarget(attacker, e)) {
                return false;
            }
            if (extraFilter != null && !extraFilter.test(e)) {
                return false;
            }
            Vec3 mid = e.m_20182_().m_82520_(0.0D, e.m_20206_() * 0.5D, 0.0D);
            double reach = radius + e.m_20205_() * 0.5D;
            // Distance is measured from the entity's mid-height. Radius 3 with width 0.6 gives
            // reach 3.3, so squared distances up to 10.89 pass.
            return mid.m_82557_(center) <= Math.max(rSq, reach * reach);
        });
    }

    /**
     * Cylinder query: horizontal XZ radius with finite vertical bounds. Entity passes if its box
     * intersects {@code [center.y - downExtent, center.y + upExtent]} (negative extents count as 0)
     * and its squared XZ distance fits {@code radius + entityWidth * 0.5}. Non-positive {@code radius}
     * returns an immutable empty list.
     *
     * @param downExtent vertical extent below {@code center.y} in blocks.
     * @param upExtent vertical extent above {@code center.y} in blocks.
     */
    public static List<LivingEntity> findTargetsInCylinder(
            @Nullable Level level,
            @Nullable Entity attacker,
            @Nullable Vec3 center,
            double radius,
            double downExtent,
            double upExtent,
            @Nullable Predicate<LivingEntity> extraFilter) {
        if (level == null || center == null || radius <= 0.0D) {
            return Collections.emptyList();
        }
        // Negative extents clamp to 0 so the band never inverts. The filter below checks only XZ,
        // so vertical inclusion rests on this box alone.
        AABB box = new AABB(
                center.f_82479_ - radius - 1.0D,
                center.f_82480_ - Math.max(0.0D, downExtent),
                center.f_82481_ - radius - 1.0D,
                center.f_82479_ + radius + 1.0D,
                center.f_82480_ + Math.max(0.0D, upExtent),
                center.f_82481_ + radius + 1.0D);
        return level.m_6443_(LivingEntity.class, box, e -> {
            if (!isValidHostileTarget(attacker, e)) {
                return false;
            }
            if (extraFilter != null && !extraFilter.test(e)) {
                return false;
            }
            double dx = e.m_20185_() - center.f_82479_;
            double dz = e.m_20189_() - center.f_82481_;
            double reach = radius + e.m_20205_() * 0.5D;
            // This is measured from the entity position. Radius 4 with width 0.6 gives reach 4.3:
            // dx 3, dz 3 gives 18 ≤ 18.49 and passes.
            return dx * dx + dz * dz <= reach * reach;
        });
    }

    /**
     * Line-segment query: entity passes if the nearest point on the segment is close enough to
     * {@code entity.position + 0.5 * entityHeight * up}, allowing {@code radius} plus half the entity's
     * width and height. Degenerate segment (near-zero length) falls back to a point query.
     */
    public static List<LivingEntity> findTargetsOnSegment(
            @Nullable Level level,
            @Nullable Entity attacker,
            @Nullable Vec3 start,
            @Nullable Vec3 end,
            double radius,
            @Nullable Predicate<LivingEntity> extraFilter) {
        // Unlike the other queries, radius 0 is accepted here; only a negative radius returns
        // empty.
        if (level == null || start == null || end == null || radius < 0.0D) {
            return Collections.emptyList();
        }
        AABB box = new AABB(start, end).m_82400_(radius + 1.5D);
        Vec3 dir = end.m_82546_(start);
        double lenSq = dir.m_82556_();
        // Validity and extraFilter run before any geometry, so the predicate sees entities the
        // distance test may still drop.
        List<LivingEntity> candidates = level.m_6443_(
                LivingEntity.class,
                box,
                e -> isValidHostileTarget(attacker, e) && (extraFilter == null || extraFilter.test(e)));
        if (candidates.isEmpty()) {
            return Collections.emptyList();
        }
        List<LivingEntity> out = new ArrayList<>(candidates.size());
        for (LivingEntity e : candidates) {
            Vec3 mid = e.m_20182_().m_82520_(0.0D, e.m_20206_() * 0.5D, 0.0D);
            // t projects the entity's mid-height point onto the segment, clamped to the endpoints.
            // A segment with lenSq ≤ 1e-6 uses start as the point.
            double t = lenSq > 1.0E-6D
                    ? Mth.m_14008_(mid.m_82546_(start).m_82526_(dir) / lenSq, 0.0D, 1.0D)
                    : 0.0D;
            Vec3 closest = start.m_82549_(dir.m_82490_(t));
            double reach = radius + e.m_20205_() * 0.5D;
            double halfH = e.m_20206_() * 0.5D;
            // Reach and half height combine in quadrature. Radius 1, width 0.6 and height 1.8 give
            // 1.69 + 0.81 = 2.5, so distances up to about 1.58 pass.
            if (closest.m_82557_(mid) <= reach * reach + halfH * halfH) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Forward-cone query: cylinder hit plus cosine test on the horizontal forward direction;
     * {@code forward.y} is ignored.
     *
     * <p>Delegates to {@link #findTargetsInCylinder}, then filters to the forward cone. Entities at the
     * cone tip always pass.
     */
    public static List<LivingEntity> findTargetsInCone(
            @Nullable Level level,
            @Nullable Entity attacker,
            @Nullable Vec3 origin,
            @Nullable Vec3 forward,
            double range,
            double halfAngleRadians,
            double verticalTolerance,
            @Nullable Predicate<LivingEntity> extraFilter) {
        if (level == null || origin == null || forward == null || range <= 0.0D) {
            return Collections.emptyList();
        }
        Vec3 flatForward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        // A forward pointing straight up or down has no horizontal direction and yields no
        // targets.
        if (flatForward.m_82556_() < 1.0E-6D) {
            return Collections.emptyList();
        }
        flatForward = flatForward.m_82541_();
        // The half angle clamps to [0, π]. π/4 gives minCos ≈ 0.707, a 90° cone; π gives -1, so
        // everything in range passes.
        double minCos = Math.cos(Mth.m_14008_(halfAngleRadians, 0.0D, Math.PI));
        // verticalTolerance is used for both the down and up extents.
        List<LivingEntity> cylinder = findTargetsInCylinder(
                level, attacker, origin, range, verticalTolerance, verticalTolerance, extraFilter);
        if (cylinder.isEmpty()) {
            return Collections.emptyList();
        }
        List<LivingEntity> out = new ArrayList<>(cylinder.size());
        for (LivingEntity e : cylinder) {
            Vec3 toTarget = new Vec3(
                    e.m_20185_() - origin.f_82479_,
                    0.0D,
                    e.m_20189_() - origin.f_82481_);
            // Within 0.01 blocks horizontally the direction is undefined, so such targets pass.
            if (toTarget.m_82556_() < 1.0E-4D) {
                out.add(e);
                continue;
            }
            // Inclusive, so a target exactly on the cone edge passes.
            if (toTarget.m_82541_().m_82526_(flatForward) >= minCos) {
                out.add(e);
            }
        }
        return out;
    }

    // --- ground / blocks ---

    /**
     * Snap {@code (x, y, z)} to nearest supporting block top. First checks whether current floored
     * block is solid; if so walks upward to open space; if not walks downward to first solid. Falls
     * back to {@code y} unchanged when no support found within budget or {@code level} is null.
     */
    public static double findGroundY(@Nullable Level level, double x, double y, double z, int searchUp, int searchDown) {
        if (level == null) {
            return y;
        }
        // y is offset by 0.5 before flooring: 64.6 checks block 65, and 64.4 checks block 64.
        BlockPos.MutableBlockPos cur = new BlockPos.MutableBlockPos(
                Mth.m_14107_(x),
                Mth.m_14107_(y + 0.5D),
                Mth.m_14107_(z));
        // Start inside a solid block: step up to the first non-solid block and return the top of
        // the block below it. If every step stays solid, y comes back unchanged.
        if (solidTopY(level, cur) != null) {
            for (int i = 0; i < Math.max(0, searchUp); i++) {
                cur.m_122173_(Direction.UP);
                if (solidTopY(level, cur) == null) {
                    cur.m_122173_(Direction.DOWN);
                    Double top = solidTopY(level, cur);
                    return top != null ? top : y;
                }
            }
            return y;
        }
        // Start in a non-solid block: its own top is never read, and the search begins one block
        // below. For example, start y 64.2 over a full block at 63 returns 64.0. Non-positive
        // budgets skip the loop and return y.
        for (int i = 0; i < Math.max(0, searchDown); i++) {
            cur.m_122173_(Direction.DOWN);
            Double top = solidTopY(level, cur);
            if (top != null) {
                return top;
            }
        }
        return y;
    }

    /**
     * Convenience wrapper: applies {@link #findGroundY} to {@code (pos.x, pos.y, pos.z)} and returns
     * {@code new Vec3(pos.x, groundY, pos.z)}.
     */
    public static Vec3 snapToGround(@Nullable Level level, Vec3 pos, int searchUp, int searchDown) {
        // pos must be non-null; only level may be null.
        return new Vec3(pos.f_82479_,
                findGroundY(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, searchUp, searchDown),
                pos.f_82481_);
    }

    /**
     * Block clip. Returns the hit position or {@code to} if nothing blocks. A null {@code level} or
     * {@code viewer} returns {@code to} directly.
     */
    public static Vec3 clipBlocks(@Nullable Level level, Vec3 from, Vec3 to, @Nullable Entity viewer) {
        if (level == null || viewer == null) {
            return to;
        }
        // Collision shapes are used and fluids are ignored, so the ray passes through water.
        HitResult hit = level.m_45547_(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, viewer));
        return hit.m_6662_() == HitResult.Type.MISS ? to : hit.m_82450_();
    }

    /**
     * Whether ray {@code from -> to} is blocked by terrain. Null level / viewer short-circuits to
     * false (open).
     */
    public static boolean isLineOfSightBlocked(@Nullable Level level, Vec3 from, Vec3 to, @Nullable Entity viewer) {
        if (level == null || viewer == null) {
            return false;
        }
        // Null level or viewer reports open without casting a ray.
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, viewer))
                .m_6662_() != HitResult.Type.MISS;
    }

    /**
     * Shortest distance from point {@code p} to finite segment {@code a -> b}.
     */
    public static double segmentDistance(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double lenSq = ab.m_82556_();
        // A segment shorter than 0.001 counts as point a.
        if (lenSq < 1.0E-6D) {
            return p.m_82554_(a);
        }
        // Clamping t makes points beyond either end measure to the nearest endpoint.
        double t = Mth.m_14008_(p.m_82546_(a).m_82526_(ab) / lenSq, 0.0D, 1.0D);
        return p.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    /**
     * Top face y of a single block for ground snapping. Returns null for empty blocks and for blocks
     * whose collision shape is empty; otherwise {@code blockY + shape.max(Y)}.
     */
    @Nullable
    private static Double solidTopY(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return null;
        }
        VoxelShape shape = state.m_60812_(level, pos);
        if (shape.m_83281_()) {
            return null;
        }
        // The result is an absolute y: a block at 63 whose shape top is 0.5 gives 63.5.
        return pos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
    }
}
