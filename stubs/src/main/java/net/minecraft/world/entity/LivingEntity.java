// Stand-in for Minecraft's LivingEntity (hpslib build; not the real class): health, attributes, hurt
// and knockback.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class LivingEntity extends Entity {

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;

    public LivingEntity(Level level) {
        super(level);
        addAttribute(Attributes.f_22276_);
        addAttribute(Attributes.f_22278_);
        addAttribute(Attributes.f_22284_);
        addAttribute(Attributes.f_22285_);
        health = m_21233_();
    }

    /** Gives the entity the attribute at its default value (kept if already there). */
    public AttributeInstance addAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** getAttribute: null when the entity lacks it */
    public @Nullable AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
        }
        return instance.m_22135_();
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth: clamped to [0, max health] */
    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(value, m_21233_()));
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /**
     * hurt: only on the server and while alive. Lowers health, marks the entity hurt and, when the
     * source has an entity, knocks it back away from that entity.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No invulnerability time or armour: every positive hit lowers health, while the game
        // ignores a hit during invulnerability time unless it is stronger than the last.
        if (m_9236_().f_46443_ || !m_6084_() || !(amount > 0.0F)) {
            return false;
        }
        m_21153_(health - amount);
        f_19864_ = true;
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            knockback(0.4D, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        }
        return true;
    }

    /** Pushes the entity away from the direction (towardX, towardZ), less its knockback resistance. */
    public void knockback(double strength, double towardX, double towardZ) {
        AttributeInstance resist = m_21051_(Attributes.f_22278_);
        strength *= 1.0D - (resist != null ? resist.m_22135_() : 0.0D);
        if (strength <= 0.0D) {
            return;
        }
        f_19812_ = true;
        Vec3 push = new Vec3(towardX, 0.0D, towardZ).m_82541_().m_82490_(strength);
        Vec3 v = m_20184_();
        // Always applies the grounded vertical push; the game leaves vertical velocity unchanged
        // for an entity in the air.
        m_20334_(v.f_82479_ / 2.0D - push.f_82479_, Math.min(0.4D, v.f_82480_ / 2.0D + strength), v.f_82481_ / 2.0D - push.f_82481_);
    }
}
