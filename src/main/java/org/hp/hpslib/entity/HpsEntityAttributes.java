/*
 * Sets base stats and key-named attribute modifiers on living entities. The two one-shot methods
 * first call PlayerPersistentDataUtil.markAppliedOnce with a flag key and go ahead only when it
 * reports success, so a repeated call returns false and changes nothing. Each modifier's UUID is
 * derived from its string key by stableUuid, and setModifier removes any modifier with that UUID
 * before adding the new one, so calling again with the same key replaces the old modifier. When
 * max health changes, current health is set from the health ratio recorded beforehand, and it
 * never drops below 1.
 */
package org.hp.hpslib.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.hp.hpslib.data.PlayerPersistentDataUtil;
import org.jetbrains.annotations.Nullable;

/**
 * Runtime attribute helpers using stable modifier UUIDs derived from stable keys.
 */
public final class HpsEntityAttributes {
    private HpsEntityAttributes() {
    }

    /**
     * Server-side one-shot attribute initializer. Returns {@code true} only for the first execution
     * for {@code appliedFlagKey}; later calls are ignored.
     */
    public static boolean applyBaseStatsOnce(
            @Nullable LivingEntity entity,
            @Nullable String appliedFlagKey,
            double maxHealth,
            double attackDamage,
            double armor,
            double armorToughness,
            double knockbackResistance,
            boolean proportionalHealth) {
        // These checks run before the flag is marked, so a rejected call does not use up the key.
        // Calls are refused when the level's f_46443_ flag is set, which matches the javadoc's
        // server-side contract.
        if (entity == null || entity.m_9236_().f_46443_ || appliedFlagKey == null || appliedFlagKey.isEmpty()) {
            return false;
        }
        // The flag is marked before any attribute is written. If every stat value is skipped as
        // invalid, the key is still used up and the method still returns true.
        if (!PlayerPersistentDataUtil.markAppliedOnce(entity, appliedFlagKey)) {
            return false;
        }

        // The ratio is read before max health changes. A zero ratio (zero health, or an unusable
        // max) is treated as full health. Example: 10 of 20 health, then max set to 40, gives
        // ratio 0.5 and new health 20.
        float hpRatio = proportionalHealth ? HpsCombatUtil.healthRatio(entity) : 1.0F;
        if (hpRatio <= 0.0F) {
            hpRatio = 1.0F;
        }

        boolean maxHealthChanged = false;
        if (Double.isFinite(maxHealth) && maxHealth > 0.0D) {
            maxHealthChanged = setBaseValue(entity, Attributes.f_22276_, maxHealth);
        }
        if (Double.isFinite(attackDamage) && attackDamage > 0.0D) {
            setBaseValue(entity, Attributes.f_22281_, attackDamage);
        }
        // Armor, toughness and knockback resistance accept 0, so they can be set to zero. Max
        // health and attack damage must be strictly positive.
        if (Double.isFinite(armor) && armor >= 0.0D) {
            setBaseValue(entity, Attributes.f_22284_, armor);
        }
        if (Double.isFinite(armorToughness) && armorToughness >= 0.0D) {
            setBaseValue(entity, Attributes.f_22285_, armorToughness);
        }
        if (Double.isFinite(knockbackResistance) && knockbackResistance >= 0.0D) {
            setBaseValue(entity, Attributes.f_22278_, knockbackResistance);
        }

        // Rescale current health only when max health was actually changed.
        if (maxHealthChanged) {
            // The flag is true only if the max-health attribute instance existed. Health has a
            // floor of 1 so that rescaling cannot leave the entity at zero.
            float targetHealth = Math.max(1.0F, entity.m_21233_() * Math.min(1.0F, hpRatio));
            entity.m_21153_(targetHealth);
        }
        return true;
    }

    public static boolean setBaseValue(
            @Nullable LivingEntity entity,
            @Nullable Attribute attribute,
            double value) {
        if (entity == null || attribute == null || !Double.isFinite(value)) {
            return false;
        }
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) {
            return false;
        }
        instance.m_22100_(value);
        return true;
    }

    public static boolean setPermanentModifier(
            @Nullable LivingEntity entity,
            @Nullable Attribute attribute,
            String modifierKey,
            double amount,
            AttributeModifier.Operation operation) {
        return setModifier(entity, attribute, modifierKey, amount, operation, true);
    }

    public static boolean setTransientModifier(
            @Nullable LivingEntity entity,
            @Nullable Attribute attribute,
            String modifierKey,
            double amount,
            AttributeModifier.Operation operation) {
        return setModifier(entity, attribute, modifierKey, amount, operation, false);
    }

    public static boolean removeModifier(
            @Nullable LivingEntity entity,
            @Nullable Attribute attribute,
            String modifierKey) {
        if (entity == null || attribute == null || modifierKey == null || modifierKey.isEmpty()) {
            return false;
        }
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) {
            return false;
        }
        // The lookup comes first so that the method returns false when no modifier with this key's
        // UUID exists.
        UUID id = stableUuid(modifierKey);
        if (instance.m_22111_(id) == null) {
            return false;
        }
        instance.m_22120_(id);
        return true;
    }

    public static boolean applyMultipliedTotalOnce(
            @Nullable LivingEntity entity,
            String appliedFlagKey,
            @Nullable Attribute attribute,
            String modifierKey,
            double amount,
            boolean proportionalMaxHealth) {
        if (entity == null || entity.m_9236_().f_46443_ || attribute == null || appliedFlagKey == null || appliedFlagKey.isEmpty()) {
            return false;
        }
        if (!PlayerPersistentDataUtil.markAppliedOnce(entity, appliedFlagKey)) {
            return false;
        }

        // The ratio is read before the modifier changes max health.
        float hpRatio = HpsCombatUtil.healthRatio(entity);
        boolean changed = setPermanentModifier(
                entity,
                attribute,
                modifierKey,
                amount,
                AttributeModifier.Operation.MULTIPLY_TOTAL);

        // The identity check means health is only rescaled for the max-health attribute. A zero
        // ratio again counts as full health.
        if (changed && proportionalMaxHealth && attribute == Attributes.f_22276_) {
            float targetHealth = Math.max(1.0F, entity.m_21233_() * Math.min(1.0F, hpRatio <= 0.0F ? 1.0F : hpRatio));
            entity.m_21153_(targetHealth);
        }
        return changed;
    }

    public static UUID stableUuid(String modifierKey) {
        // A name-based UUID from a fixed prefix plus the key means the same key always gives the
        // same UUID. Later calls can therefore find and replace or remove the modifier.
        return UUID.nameUUIDFromBytes(("hpslib:attr/" + modifierKey).getBytes(StandardCharsets.UTF_8));
    }

    private static boolean setModifier(
            @Nullable LivingEntity entity,
            @Nullable Attribute attribute,
            String modifierKey,
            double amount,
            AttributeModifier.Operation operation,
            boolean permanent) {
        if (entity == null || attribute == null || modifierKey == null || modifierKey.isEmpty() || !Double.isFinite(amount)) {
            return false;
        }
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) {
            return false;
        }
        UUID id = stableUuid(modifierKey);
        // Removing first makes a new amount replace the old modifier instead of stacking on it. An
        // amount of 1e-9 or less in magnitude removes the modifier, and the method still returns
        // true.
        instance.m_22120_(id);
        if (Math.abs(amount) > 1.0E-9D) {
            AttributeModifier modifier = new AttributeModifier(id, modifierKey, amount, operation);
            // The permanent flag picks which add call is used. The UUID and name are the same in
            // both cases.
            if (permanent) {
                instance.m_22125_(modifier);
            } else {
                instance.m_22118_(modifier);
            }
        }
        return true;
    }
}
