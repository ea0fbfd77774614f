/*
 * Checks HpsEntityAttributes on a server level: one-time base stats keyed by a persistent flag,
 * keyed permanent and transient modifiers with stable UUIDs, and a one-time multiplier on an
 * attribute's total. The one-time methods record their key through PlayerPersistentDataUtil. A
 * repeated key, a client level or an empty key is refused, and health is rescaled only when asked.
 */
package org.hp.hpslib.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.hp.hpslib.data.PlayerPersistentDataUtil;
import org.junit.jupiter.api.Test;

class HpsEntityAttributesTest {
    private final ServerLevel level = new ServerLevel();

    /**
     * Health 10 of the default 20 is half, so with proportional set, a new maximum of 40 leaves
     * 20. The next four values land in f_22281_, f_22284_, f_22285_ and f_22278_ in that order.
     */
    @Test
    void baseStatsApplyOncePerKeyOnTheServerWithProportionalHealth() {
        ServerPlayer player = new ServerPlayer(level);
        player.m_21153_(10.0F);
        assertTrue(HpsEntityAttributes.applyBaseStatsOnce(player, "boss_stats", 40.0D, 6.0D, 4.0D, 2.0D, 0.5D, true));
        assertEquals(40.0F, player.m_21233_());
        assertEquals(20.0F, player.m_21223_());
        assertEquals(6.0D, player.m_21133_(Attributes.f_22281_));
        assertEquals(4.0D, player.m_21133_(Attributes.f_22284_));
        assertEquals(2.0D, player.m_21133_(Attributes.f_22285_));
        assertEquals(0.5D, player.m_21133_(Attributes.f_22278_));
        assertTrue(PlayerPersistentDataUtil.isFlagSet(player, "boss_stats"));

        // The second call with the same key returns false and changes nothing, even with different
        // numbers.
        assertFalse(HpsEntityAttributes.applyBaseStatsOnce(player, "boss_stats", 80.0D, 9.0D, 0.0D, 0.0D, 0.0D, true));
        assertEquals(40.0F, player.m_21233_());
        assertEquals(6.0D, player.m_21133_(Attributes.f_22281_));

        // Non-proportional: full health. Bad values leave their attribute alone; a mob without the
        // attack attribute is skipped for it.
        LivingEntity mob = new LivingEntity(level);
        mob.m_21153_(5.0F);
        assertTrue(HpsEntityAttributes.applyBaseStatsOnce(mob, "k", 30.0D, 7.0D, -1.0D, Double.NaN, 0.0D, false));
        assertEquals(30.0F, mob.m_21223_());
        assertNull(mob.m_21051_(Attributes.f_22281_));
        assertEquals(0.0D, mob.m_21133_(Attributes.f_22284_));
        // No max health given: health is not rescaled.
        LivingEntity other = new LivingEntity(level);
        other.m_21153_(5.0F);
        assertTrue(HpsEntityAttributes.applyBaseStatsOnce(other, "k", 0.0D, 7.0D, 3.0D, 0.0D, 0.0D, true));
        assertEquals(5.0F, other.m_21223_());

        // Client side, or no key: rejected without using up the key.
        LivingEntity client = new LivingEntity(new Level(true));
        assertFalse(HpsEntityAttributes.applyBaseStatsOnce(client, "k", 40.0D, 0.0D, 0.0D, 0.0D, 0.0D, true));
        assertFalse(PlayerPersistentDataUtil.isFlagSet(client, "k"));
        assertFalse(HpsEntityAttributes.applyBaseStatsOnce(player, "", 40.0D, 0.0D, 0.0D, 0.0D, 0.0D, true));
    }

    /**
     * Re-setting "plate" replaces its 5 with 2, giving 10 + 2 = 12 rather than 17. The
     * MULTIPLY_BASE 0.5 then adds half of that 12, giving 18.
     */
    @Test
    void modifiersReplaceUnderTheirKeyAndRemoveByKey() {
        LivingEntity mob = new LivingEntity(level);
        AttributeInstance armor = mob.m_21051_(Attributes.f_22284_);
        armor.m_22100_(10.0D);
        assertTrue(HpsEntityAttributes.setPermanentModifier(mob, Attributes.f_22284_, "plate", 5.0D, Operation.ADDITION));
        assertTrue(HpsEntityAttributes.setPermanentModifier(mob, Attributes.f_22284_, "plate", 2.0D, Operation.ADDITION));
        assertEquals(12.0D, mob.m_21133_(Attributes.f_22284_));
        assertTrue(HpsEntityAttributes.setTransientModifier(mob, Attributes.f_22284_, "buff", 0.5D, Operation.MULTIPLY_BASE));
        assertEquals(18.0D, mob.m_21133_(Attributes.f_22284_));
        // The transient modifier shows among all modifiers but not among the permanent ones.
        assertEquals(1, armor.getPermanentModifiers().size());
        assertEquals(2, armor.getModifiers().size());
        // The modifier id is stableUuid of its key, which is how a later call with the same key
        // finds and replaces it.
        assertEquals(HpsEntityAttributes.stableUuid("plate"), armor.getPermanentModifiers().iterator().next().getId());

        // A near-zero amount only removes, and still reports success.
        assertTrue(HpsEntityAttributes.setTransientModifier(mob, Attributes.f_22284_, "buff", 1.0E-12D, Operation.MULTIPLY_BASE));
        // Back to 12, because only the transient entry was removed.
        assertEquals(12.0D, mob.m_21133_(Attributes.f_22284_));
        // A NaN amount is refused, and so is an attribute the mob has no instance of.
        assertFalse(HpsEntityAttributes.setPermanentModifier(mob, Attributes.f_22284_, "plate", Double.NaN, Operation.ADDITION));
        assertFalse(HpsEntityAttributes.setPermanentModifier(mob, Attributes.f_22281_, "plate", 1.0D, Operation.ADDITION));

        // Removing twice: the second call finds nothing and returns false, and the armor falls
        // back to its base of 10.
        assertTrue(HpsEntityAttributes.removeModifier(mob, Attributes.f_22284_, "plate"));
        assertFalse(HpsEntityAttributes.removeModifier(mob, Attributes.f_22284_, "plate"));
        assertEquals(10.0D, mob.m_21133_(Attributes.f_22284_));
        // setBaseValue also refuses a missing attribute and a non-finite value.
        assertFalse(HpsEntityAttributes.setBaseValue(mob, Attributes.f_22281_, 3.0D));
        assertFalse(HpsEntityAttributes.setBaseValue(mob, Attributes.f_22284_, Double.POSITIVE_INFINITY));
    }

    @Test
    void multipliedTotalAppliesOnceAndKeepsTheHealthRatio() {
        LivingEntity mob = new LivingEntity(level);
        mob.m_21153_(10.0F);
        HpsEntityAttributes.setPermanentModifier(mob, Attributes.f_22276_, "flat", 10.0D, Operation.ADDITION);
        // "elite" is the once-only key and "elite_hp" names the modifier.
        assertTrue(HpsEntityAttributes.applyMultipliedTotalOnce(mob, "elite", Attributes.f_22276_, "elite_hp", 0.5D, true));
        // (20 + 10) x 1.5 = 45; the 1/3 health ratio (10 of 30) is kept.
        assertEquals(45.0F, mob.m_21233_());
        assertEquals(15.0F, mob.m_21223_(), 1e-4);
        assertFalse(HpsEntityAttributes.applyMultipliedTotalOnce(mob, "elite", Attributes.f_22276_, "elite_hp", 2.0D, true));
        assertEquals(45.0F, mob.m_21233_());

        LivingEntity plain = new LivingEntity(level);
        plain.m_21153_(10.0F);
        // 20 x (1 + 1.0) = 40. With proportional false, health stays at 10 rather than filling up,
        // unlike applyBaseStatsOnce.
        assertTrue(HpsEntityAttributes.applyMultipliedTotalOnce(plain, "elite", Attributes.f_22276_, "elite_hp", 1.0D, false));
        assertEquals(40.0F, plain.m_21233_());
        assertEquals(10.0F, plain.m_21223_());
        // A client-side level is refused.
        assertFalse(HpsEntityAttributes.applyMultipliedTotalOnce(new LivingEntity(new Level(true)), "elite", Attributes.f_22276_, "x", 1.0D, true));
    }
}
