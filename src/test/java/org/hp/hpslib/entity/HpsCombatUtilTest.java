/*
 * Checks HpsCombatUtil in a ServerLevel: target queries over radius, cylinder, cone and segment
 * shapes, damage scaling and capping, knockback and pull velocities, and ground snapping with
 * block clipping. Every entity goes through add, which positions it and registers it with its own
 * level. Each expected target list follows the order in which its entities were added. Most tests
 * share the field level, and the shape tests build fresh levels so that entities from one query
 * stay out of the next.
 */
package org.hp.hpslib.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class HpsCombatUtilTest {
    /**
     * Used by mob, block and most add calls, so entities and blocks placed in one test method all
     * live in this level.
     */
    private final ServerLevel level = new ServerLevel();

    /**
     * The position is set before the entity is registered, so the level receives it at its final
     * spot. It registers with m_9236_ rather than the field, which lets the same helper fill the
     * extra levels built in the shape tests.
     */
    private <T extends Entity> T add(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        entity.m_9236_().addFreshEntity(entity);
        return entity;
    }

    private LivingEntity mob(double x, double y, double z) {
        return add(new LivingEntity(level), x, y, z);
    }

    private void block(int x, int y, int z, net.minecraft.world.level.block.Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    /**
     * Compares each component within 1e-9, because knockback results are floating-point products
     * such as 1 x 0.6, and puts the whole vector in the failure message.
     */
    private static void assertVec(double x, double y, double z, Vec3 v) {
        assertEquals(x, v.f_82479_, 1e-9, "x of " + v);
        assertEquals(y, v.f_82480_, 1e-9, "y of " + v);
        assertEquals(z, v.f_82481_, 1e-9, "z of " + v);
    }

    /**
     * The attacker stands at the origin on team red. Within radius 4, only hostile and survival
     * (both at distance 3) qualify. The teammate, the creative and spectator players, the
     * discarded mob and the mob given m_21153_(0.0F) are excluded, and the mob at distance 6 lies
     * outside the radius.
     */
    @Test
    void radiusQueryFindsOnlyHostilesAndTheHitLands() {
        ServerPlayer attacker = add(new ServerPlayer(level), 0, 64, 0);
        attacker.setTeam("red");
        LivingEntity hostile = mob(3, 64, 0);
        mob(-2, 64, 0).setTeam("red");
        add(new ServerPlayer(level), 0, 64, 2).setCreative(true);
        add(new ServerPlayer(level), 1, 64, -1).setSpectator(true);
        mob(1, 64, 1).discard();
        mob(-1, 64, -1).m_21153_(0.0F);
        mob(6, 64, 0);
        ServerPlayer survival = add(new ServerPlayer(level), -3, 64, 0);

        Vec3 center = attacker.m_20182_();
        assertEquals(List.of(hostile, survival), HpsCombatUtil.findTargetsInRadius(level, attacker, center, 4.0D, null));
        // The predicate is applied on top of the hostility rules: rejecting Player instances drops
        // survival and keeps hostile.
        assertEquals(List.of(hostile), HpsCombatUtil.findTargetsInRadius(level, attacker, center, 4.0D, e -> !(e instanceof Player)));
        // A radius of zero yields no targets even though the center is the attacker's own
        // position.
        assertTrue(HpsCombatUtil.findTargetsInRadius(level, attacker, center, 0.0D, null).isEmpty());

        // Player attack damage 1 x 3 = 3; the mob attack knocks the target away from the attacker.
        assertTrue(HpsCombatUtil.hurtWithMultiplier(attacker, hostile, 3.0D, 10.0D));
        // 20 minus the 3 dealt leaves 17, and 17 of 20 is the 0.85 ratio checked below.
        assertEquals(17.0F, hostile.m_21223_());
        // The hostile is on the +x side of the attacker, so its x velocity turns positive, and
        // f_19864_ is set as well.
        assertTrue(hostile.m_20184_().f_82479_ > 0.0D);
        assertTrue(hostile.f_19864_);
        assertEquals(0.85F, HpsCombatUtil.healthRatio(hostile));
        // The check includes its boundary: a ratio of exactly 0.85 counts as below 0.85, while 0.8
        // does not.
        assertTrue(HpsCombatUtil.isBelowHealthPercent(hostile, 0.85F));
        assertFalse(HpsCombatUtil.isBelowHealthPercent(hostile, 0.8F));
        // A null attacker skips only the ally check.
        assertTrue(HpsCombatUtil.isValidHostileTarget(null, mob(9, 64, 9)));
    }

    @Test
    void damageResolveHurtAndCap() {
        LivingEntity plain = mob(0, 64, 0);
        // The mob has no f_22281_ instance here, so the fallback of 5 comes back. A non-living
        // entity or a null attacker with a negative or NaN fallback gives 0.
        assertEquals(5.0D, HpsCombatUtil.attackDamage(plain, 5.0D));
        assertEquals(0.0D, HpsCombatUtil.attackDamage(new Entity(level), -1.0D));
        assertEquals(0.0D, HpsCombatUtil.attackDamage(null, Double.NaN));
        LivingEntity brute = mob(1, 64, 0);
        brute.addAttribute(Attributes.f_22281_).m_22100_(8.0D);
        // A positive attribute value overrides the fallback. Setting it back to zero makes the
        // fallback apply again.
        assertEquals(8.0D, HpsCombatUtil.attackDamage(brute, 5.0D));
        brute.m_21051_(Attributes.f_22281_).m_22100_(0.0D);
        assertEquals(5.0D, HpsCombatUtil.attackDamage(brute, 5.0D));

        // A NaN or zero multiplier gives 0. A finite product of 8e38 is past float range and is
        // clamped to Float.MAX_VALUE, while 1e300 x 1e300 is infinite even as a double and gives
        // 0.
        assertEquals(0.0F, HpsCombatUtil.scaledSkillDamage(brute, Double.NaN, 5.0D));
        assertEquals(0.0F, HpsCombatUtil.scaledSkillDamage(brute, 0.0D, 5.0D));
        assertEquals(Float.MAX_VALUE, HpsCombatUtil.scaledSkillDamage(null, 2.0D, 4.0E38D));
        assertEquals(0.0F, HpsCombatUtil.scaledSkillDamage(null, 1.0E300D, 1.0E300D));

        ServerPlayer attacker = add(new ServerPlayer(level), -1, 64, 0);
        DamageSource hit = attacker.m_269291_().m_269333_(attacker);
        // A zero or NaN amount and a null source are all refused, and the mob keeps its 20.
        assertFalse(HpsCombatUtil.hurtEntity(plain, hit, 0.0F));
        assertFalse(HpsCombatUtil.hurtEntity(plain, hit, Float.NaN));
        assertFalse(HpsCombatUtil.hurtEntity(plain, null, 4.0F));
        assertEquals(20.0F, plain.m_21223_());

        plain.m_20334_(0.1D, 0.0D, 0.0D);
        // Health drops by 4 (20 to 16), but the preset velocity (0.1, 0, 0) is untouched and
        // f_19864_ stays false, unlike the hurtWithMultiplier hit in the previous test.
        assertTrue(HpsCombatUtil.hurtNoKnockback(plain, hit, 4.0F));
        assertEquals(16.0F, plain.m_21223_());
        assertVec(0.1D, 0.0D, 0.0D, plain.m_20184_());
        assertFalse(plain.f_19864_);

        DamageSource kill = level.damageSources().source(DamageTypes.f_286979_, null);
        DamageSource voidDamage = level.damageSources().source(DamageTypes.f_268724_, null);
        // An ordinary source is capped at 20. The f_286979_ and f_268724_ types pass 50 through
        // uncapped, and so does a cap of 0 or NaN.
        assertEquals(20.0F, HpsCombatUtil.capDamage(hit, 50.0F, 20.0D));
        assertEquals(50.0F, HpsCombatUtil.capDamage(kill, 50.0F, 20.0D));
        assertEquals(50.0F, HpsCombatUtil.capDamage(voidDamage, 50.0F, 20.0D));
        assertEquals(50.0F, HpsCombatUtil.capDamage(hit, 50.0F, 0.0D));
        assertEquals(50.0F, HpsCombatUtil.capDamage(hit, 50.0F, Double.NaN));
        // A null source never counts as a bypass.
        assertFalse(HpsCombatUtil.isKillBypassSource(null));
    }

    @Test
    void knockbackAndPullRespectResistanceAndLaunchCap() {
        LivingEntity t = mob(0, 64, 0);
        // With f_22278_ at 0.4, the direction (2, 0) is normalized and the push is scaled by 0.6,
        // giving an x of 0.6. The vertical part also adds 0.6, but 0.5 + 0.6 = 1.1 is held at the
        // 0.85 launch cap.
        t.m_21051_(Attributes.f_22278_).m_22100_(0.4D);
        t.m_20334_(0.0D, 0.5D, 0.0D);
        HpsCombatUtil.applyKnockback(t, 2.0D, 0.0D, 1.0D, 1.0D);
        assertVec(0.6D, 0.85D, 0.0D, t.m_20184_());
        assertTrue(t.f_19812_);
        assertFalse(t.f_19864_);
        t.m_20334_(0.0D, 1.0D, 0.0D);
        // A y that already exceeds the cap (1.0) is neither raised nor lowered.
        HpsCombatUtil.applyKnockback(t, 2.0D, 0.0D, 1.0D, 1.0D);
        assertVec(0.6D, 1.0D, 0.0D, t.m_20184_());
        t.m_20334_(0.0D, 0.5D, 0.0D);
        // With 0.0 as the extra last argument the cap is lifted, so 0.5 + 0.6 = 1.1 stands, and
        // the push goes along +z.
        HpsCombatUtil.applyKnockback(t, 0.0D, 1.0D, 1.0D, 1.0D, 0.0D);
        assertVec(0.0D, 1.1D, 0.6D, t.m_20184_());

        LivingEntity wall = mob(2, 64, 0);
        // Resistance 1.0 cancels both knockback and pull completely and leaves f_19812_ unset.
        wall.m_21051_(Attributes.f_22278_).m_22100_(1.0D);
        HpsCombatUtil.applyKnockback(wall, 1.0D, 0.0D, 1.0D, 1.0D);
        HpsCombatUtil.pullToward(wall, new Vec3(9, 64, 0), 1.0D, false);
        assertVec(0.0D, 0.0D, 0.0D, wall.m_20184_());
        assertFalse(wall.f_19812_);

        ServerPlayer player = add(new ServerPlayer(level), 0, 64, 0);
        // The push runs away from (3, 64, 4): the direction (-3, -4) normalizes to (-0.6, -0.8),
        // times strength 1 with no resistance. The vertical argument of 0.0 leaves y at 0, and on
        // the player f_19864_ is set.
        HpsCombatUtil.knockbackFrom(player, new Vec3(3, 64, 4), 1.0D, 0.0D, 0.85D);
        assertVec(-0.6D, 0.0D, -0.8D, player.m_20184_());
        assertTrue(player.f_19864_);

        // Standing on the source: a random direction, still of the full strength.
        LivingEntity centered = mob(5, 64, 5);
        HpsCombatUtil.knockbackFrom(centered, centered.m_20182_(), 0.5D, 0.0D, 0.85D);
        Vec3 v = centered.m_20184_();
        // Only the horizontal length is checked, because the direction is random when the entity
        // stands on the source.
        assertEquals(0.5D, Math.hypot(v.f_82479_, v.f_82481_), 1e-6);

        LivingEntity pulled = mob(0, 64, 0);
        pulled.m_21051_(Attributes.f_22278_).m_22100_(0.4D);
        // Pull strength 0.5 times 0.6 for resistance 0.4 gives 0.3 toward the target at +x.
        HpsCombatUtil.pullToward(pulled, new Vec3(5, 64, 0), 0.5D, false);
        assertVec(0.3D, 0.0D, 0.0D, pulled.m_20184_());
        // With the true flag, a target almost straight above (0.1 off horizontally) changes
        // nothing, and a strength of zero changes nothing either.
        HpsCombatUtil.pullToward(pulled, new Vec3(0.1, 70, 0), 0.5D, true);
        HpsCombatUtil.pullToward(pulled, new Vec3(0, 64, 9), 0.0D, false);
        assertVec(0.3D, 0.0D, 0.0D, pulled.m_20184_());
        // With the flag false, a target straight up adds 0.3 to y and keeps the earlier x of 0.3.
        HpsCombatUtil.pullToward(pulled, new Vec3(0, 70, 0), 0.5D, false);
        assertVec(0.3D, 0.3D, 0.0D, pulled.m_20184_());
        // Once m_21153_(0.0F) has been applied, the pull leaves the velocity alone.
        pulled.m_21153_(0.0F);
        HpsCombatUtil.pullToward(pulled, new Vec3(5, 64, 0), 0.5D, false);
        assertVec(0.3D, 0.3D, 0.0D, pulled.m_20184_());
    }

    /**
     * corner lies about 4.24 from the center horizontally yet counts, while the mob at (3.2, 64,
     * 3), about 4.39 away, does not. Of the vertical offsets, only the mob 2 below is accepted
     * with 1.0 and 2.0; the mobs 3 above and 3 below are out.
     */
    @Test
    void cylinderConeAndSegmentShapes() {
        Vec3 c = new Vec3(0, 64, 0);
        LivingEntity corner = mob(3, 64, 3);
        mob(3.2, 64, 3);
        mob(0, 67, 0);
        mob(0, 61, 0);
        LivingEntity below = mob(0, 62, 0);
        assertEquals(List.of(corner, below), HpsCombatUtil.findTargetsInCylinder(level, null, c, 4.0D, 1.0D, 2.0D, null));
        // Changing the 1.0 argument to -5.0 drops the mob below, and a zero radius matches
        // nothing.
        assertEquals(List.of(corner), HpsCombatUtil.findTargetsInCylinder(level, null, c, 4.0D, -5.0D, 2.0D, null));
        assertTrue(HpsCombatUtil.findTargetsInCylinder(level, null, c, 0.0D, 1.0D, 2.0D, null).isEmpty());

        ServerLevel open = new ServerLevel();
        LivingEntity front = add(new LivingEntity(open), 3, 64, 1);
        add(new LivingEntity(open), 0, 64, 3);
        add(new LivingEntity(open), -3, 64, 0);
        LivingEntity tip = add(new LivingEntity(open), 0.005, 64, 0);
        Vec3 forward = new Vec3(1, 5, 0);
        // front is about 18 degrees off +x, and tip sits 0.005 ahead of the apex; both fall inside
        // the 45-degree half-angle even though forward has a y of 5. The mobs at 90 and 180
        // degrees do not.
        assertEquals(List.of(front, tip), HpsCombatUtil.findTargetsInCone(open, null, c, forward, 5.0D, Math.PI / 4, 2.0D, null));
        // A half-angle of 10 admits all four, and a forward pointing straight up matches nothing
        // even at PI.
        assertEquals(4, HpsCombatUtil.findTargetsInCone(open, null, c, forward, 5.0D, 10.0D, 2.0D, null).size());
        assertTrue(HpsCombatUtil.findTargetsInCone(open, null, c, new Vec3(0, 1, 0), 5.0D, Math.PI, 2.0D, null).isEmpty());

        ServerLevel line = new ServerLevel();
        LivingEntity on = add(new LivingEntity(line), 3, 64, 0.8);
        add(new LivingEntity(line), 3, 64, 1.5);
        add(new LivingEntity(line), 7.5, 64, 0);
        LivingEntity nearStart = add(new LivingEntity(line), -0.5, 64, 0);
        Vec3 a = new Vec3(0, 65, 0);
        Vec3 b = new Vec3(6, 65, 0);
        // on is 0.8 off the line and is found, while the mob 1.5 off is not; the same holds with
        // radius 0.0, so the match does not rest on the radius alone. The mob at 7.5 lies beyond
        // b, and nearStart, 0.5 before a, is still found.
        assertEquals(List.of(on, nearStart), HpsCombatUtil.findTargetsOnSegment(line, null, a, b, 0.5D, null));
        assertEquals(List.of(on, nearStart), HpsCombatUtil.findTargetsOnSegment(line, null, a, b, 0.0D, null));
        // A negative radius matches nothing, while a zero-length segment at a still finds
        // nearStart.
        assertTrue(HpsCombatUtil.findTargetsOnSegment(line, null, a, b, -0.1D, null).isEmpty());
        assertEquals(List.of(nearStart), HpsCombatUtil.findTargetsOnSegment(line, null, a, a, 0.5D, null));
    }

    @Test
    void groundSnapClipAndSegmentDistance() {
        // Stone tops at y 64 at x 0; a slab top at 63.5 at x 2; grass on stone at x 4; a stone
        // column up to y 66 at x 6.
        block(0, 63, 0, Blocks.STONE);
        block(2, 63, 0, Blocks.STONE_SLAB);
        block(4, 63, 0, Blocks.STONE);
        block(4, 64, 0, Blocks.GRASS);
        block(6, 63, 0, Blocks.STONE);
        block(6, 64, 0, Blocks.STONE);
        block(6, 65, 0, Blocks.STONE);

        // From 64.2 the stone top at 64 is found. The last argument bounds the downward search:
        // from 64.6 it reaches 64 with 2 but not with 1, and the given y is then returned.
        assertEquals(64.0D, HpsCombatUtil.findGroundY(level, 0.5, 64.2, 0.5, 3, 3));
        assertEquals(64.0D, HpsCombatUtil.findGroundY(level, 0.5, 64.6, 0.5, 3, 2));
        assertEquals(64.6D, HpsCombatUtil.findGroundY(level, 0.5, 64.6, 0.5, 3, 1));
        // The slab yields its top at 63.5, and the grass at x 4 is passed through to the stone at
        // 64.
        assertEquals(63.5D, HpsCombatUtil.findGroundY(level, 2.5, 64.0, 0.5, 3, 3));
        assertEquals(64.0D, HpsCombatUtil.findGroundY(level, 4.5, 64.2, 0.5, 3, 3));
        // Starting inside the column at 63.7, the search climbs to its top at 66 with 3 but not
        // with 1. A null level returns the y unchanged.
        assertEquals(66.0D, HpsCombatUtil.findGroundY(level, 6.5, 63.7, 0.5, 3, 3));
        assertEquals(63.7D, HpsCombatUtil.findGroundY(level, 6.5, 63.7, 0.5, 1, 3));
        assertEquals(64.2D, HpsCombatUtil.findGroundY(null, 0.5, 64.2, 0.5, 3, 3));
        assertVec(0.5D, 64.0D, 0.5D, HpsCombatUtil.snapToGround(level, new Vec3(0.5, 64.2, 0.5), 3, 3));

        Entity viewer = add(new LivingEntity(level), 0, 64, 0);
        Vec3 down = new Vec3(0.5, 60, 0.5);
        // Straight down from 66, the clip stops on the stone top at 64.
        assertVec(0.5D, 64.0D, 0.5D, HpsCombatUtil.clipBlocks(level, new Vec3(0.5, 66, 0.5), down, viewer));
        // Across the slab's lower half it hits its side; above its top it passes.
        assertVec(2.5D, 63.4D, 0.0D, HpsCombatUtil.clipBlocks(level, new Vec3(2.5, 63.4, -1.5), new Vec3(2.5, 63.4, 2.5), viewer));
        assertFalse(HpsCombatUtil.isLineOfSightBlocked(level, new Vec3(2.5, 63.7, -1.5), new Vec3(2.5, 63.7, 2.5), viewer));
        assertFalse(HpsCombatUtil.isLineOfSightBlocked(level, new Vec3(4.5, 64.5, -1), new Vec3(4.5, 64.5, 1), viewer));
        Vec3 east = new Vec3(9.5, 64.5, 0.5);
        // Eastward at 64.5 the clip stops on the column's west face at x 6, while at 66.5 it
        // clears the column top and returns the end point.
        assertVec(6.0D, 64.5D, 0.5D, HpsCombatUtil.clipBlocks(level, new Vec3(0.5, 64.5, 0.5), east, viewer));
        assertTrue(HpsCombatUtil.isLineOfSightBlocked(level, new Vec3(0.5, 64.5, 0.5), east, viewer));
        assertVec(9.5D, 66.5D, 0.5D, HpsCombatUtil.clipBlocks(level, new Vec3(0.5, 66.5, 0.5), new Vec3(9.5, 66.5, 0.5), viewer));
        // With a null viewer the end point comes back unclipped, and line of sight is not reported
        // as blocked.
        assertEquals(down, HpsCombatUtil.clipBlocks(level, new Vec3(0.5, 66, 0.5), down, null));
        assertFalse(HpsCombatUtil.isLineOfSightBlocked(level, new Vec3(0.5, 64.5, 0.5), east, null));

        Vec3 a = new Vec3(0, 0, 0);
        Vec3 b = new Vec3(2, 0, 0);
        // (1, 1, 0) lies 1 above the middle of the segment. (4, 0, 0) lies past b and is measured
        // to b, giving 2. A zero-length segment gives the point distance, 5 from a 3-4-5 triangle.
        assertEquals(1.0D, HpsCombatUtil.segmentDistance(new Vec3(1, 1, 0), a, b), 1e-9);
        assertEquals(2.0D, HpsCombatUtil.segmentDistance(new Vec3(4, 0, 0), a, b), 1e-9);
        assertEquals(5.0D, HpsCombatUtil.segmentDistance(new Vec3(3, 4, 0), a, a), 1e-9);
    }
}
