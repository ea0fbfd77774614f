// Stand-in for Minecraft's Entity (hpslib build; not the real class): position, velocity, size, team,
// removal, a random source and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Entity {

    private static long nextSeed;

    /** hurtMarked: the velocity changed and must be sent to the client */
    public boolean f_19864_;
    /** hasImpulse */
    public boolean f_19812_;

    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    /**
     * Seeded from a counter, so every run gives the same sequences, unlike the game's entity
     * random, which is unseeded.
     */
    private final RandomSource random = RandomSource.m_216335_(++nextSeed);
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float width = 0.6F;
    private float height = 1.8F;
    private boolean removed;
    private boolean silent;
    private @Nullable String team;
    private @Nullable CompoundTag persistentData;

    public Entity(Level level) {
        this.level = level;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** position */
    public Vec3 m_20182_() {
        return position;
    }

    /** getX */
    public double m_20185_() {
        return position.f_82479_;
    }

    /** getY */
    public double m_20186_() {
        return position.f_82480_;
    }

    /** getZ */
    public double m_20189_() {
        return position.f_82481_;
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double x, double y, double z) {
        return position.m_82557_(new Vec3(x, y, z));
    }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 pos) {
        return position.m_82557_(pos);
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement(Vec3) */
    public void m_20256_(Vec3 velocity) {
        deltaMovement = velocity;
    }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** getBbWidth */
    public float m_20205_() {
        return width;
    }

    /** getBbHeight */
    public float m_20206_() {
        return height;
    }

    /** getBoundingBox: width square around the feet position, height tall */
    public AABB m_20191_() {
        double half = width / 2.0D;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + height, m_20189_() + half);
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    private float yRot;
    private float xRot;

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    /** blockPosition: the block holding the feet */
    public net.minecraft.core.BlockPos m_20183_() {
        return net.minecraft.core.BlockPos.containing(m_20185_(), m_20186_(), m_20189_());
    }

    /** isSilent */
    public boolean m_20067_() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTeam(@Nullable String team) {
        this.team = team;
    }

    /** isAlliedTo: both on the same team */
    public boolean m_7307_(Entity other) {
        return team != null && team.equals(other.team);
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return random;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return level.damageSources();
    }

    /** hurt: a plain entity takes no damage */
    public boolean m_6469_(DamageSource source, float amount) {
        // The game's base hurt also marks the entity hurt (hurtMarked) unless it is invulnerable;
        // this returns false and leaves f_19864_ unset.
        return false;
    }

    /** Forge: data kept with the entity across saves, created on first use. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }
}
