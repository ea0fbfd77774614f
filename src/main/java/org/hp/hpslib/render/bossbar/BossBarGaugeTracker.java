/*
 * Keeps animation state for each boss bar id and turns raw progress plus a render time into a
 * Sample the renderer can draw. Each sample call first drops entries not seen recently, then
 * creates or updates the entry for the given id. Damage sets a hold window and starts a hurt
 * flash, and a rising phase starts a phase pulse. The ghost value follows progress upward at once
 * and drains downward only after the hold. One tracker assumes a single render-time clock that
 * moves forward.
 */
package org.hp.hpslib.render.bossbar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.Mth;

/**
 * Per-bossbar animated HUD state: damage ghost bar, hit flash and phase-transition pulse.
 * <p>
 * The ghost bar holds briefly after damage, then drains toward the real progress either linearly
 * or via an exponential chase ({@link #exponential}).
 */
public final class BossBarGaugeTracker {

    /**
     * An entry not sampled for more than this many ticks is discarded and later starts fresh from
     * the current progress.
     */
    private static final float STALE_TIMEOUT_TICKS = 200.0F;

    private final float chipHoldTicks;
    private final float linearChipSpeed;
    private final float exponentialDecay;
    private final float hurtFlashTicks;
    private final float phaseFlashTicks;
    private final boolean useExponential;
    /**
     * Entries are created on demand by sample and never outlive clear or the stale check.
     */
    private final Map<UUID, Entry> states = new HashMap<>();

    public record Sample(
            float progress,
            float ghostProgress,
            boolean holdingGhost,
            float hurtFlash,
            float phaseFlash,
            int phase
    ) {
    }

    private static final class Entry {
        float ghostProgress;
        float lastProgress;
        float holdUntilTime;
        float lastSampleTime;
        float lastHurtTime;
        float lastPhaseTime;
        int lastPhase;

        Entry(float progress, float time, int phase) {
            this.ghostProgress = progress;
            this.lastProgress = progress;
            this.holdUntilTime = time;
            this.lastSampleTime = time;
            // Starting far in the past makes both flashes compute to 0 for a newly seen bar.
            this.lastHurtTime = -1000.0F;
            this.lastPhaseTime = -1000.0F;
            this.lastPhase = phase;
        }
    }

    /**
     * Linear ghost drain after hold.
     */
    public static BossBarGaugeTracker linear(float holdTicks, float speedPerTick, float hurtFlashTicks, float phaseFlashTicks) {
        return new BossBarGaugeTracker(holdTicks, speedPerTick, 0.88F, hurtFlashTicks, phaseFlashTicks, false);
    }

    /**
     * Default: 10 tick hold, 0.012/tick linear drain, 4 tick hurt flash, 18 tick phase flash.
     */
    public static BossBarGaugeTracker defaultLinear() {
        return linear(10.0F, 0.012F, 4.0F, 18.0F);
    }

    /**
     * Exponential ghost chase after hold; snaps to the real progress once the gap becomes tiny.
     */
    public static BossBarGaugeTracker exponential(float holdTicks, float decayPerTick, float hurtFlashTicks, float phaseFlashTicks) {
        return new BossBarGaugeTracker(holdTicks, 0.012F, decayPerTick, hurtFlashTicks, phaseFlashTicks, true);
    }

    /**
     * Inputs are clamped: hold is at least 0, linear speed is at least 0.0001, decay stays within
     * 0.1 to 0.99, and flash lengths are at least 0.5 ticks, which keeps the flash divisions away
     * from zero.
     */
    private BossBarGaugeTracker(float chipHoldTicks, float linearChipSpeed, float exponentialDecay,
                                float hurtFlashTicks, float phaseFlashTicks, boolean useExponential) {
        this.chipHoldTicks = Math.max(0.0F, chipHoldTicks);
        this.linearChipSpeed = Math.max(0.0001F, linearChipSpeed);
        this.exponentialDecay = Mth.m_14036_(exponentialDecay, 0.1F, 0.99F);
        this.hurtFlashTicks = Math.max(0.5F, hurtFlashTicks);
        this.phaseFlashTicks = Math.max(0.5F, phaseFlashTicks);
        this.useExponential = useExponential;
    }

    public Sample sample(UUID bossBarId, float rawProgress, float renderTimeTicks, int currentPhase) {
        float progress = Mth.m_14036_(rawProgress, 0.0F, 1.0F);
        // Entries whose last sample lies in the future are also removed, so a clock that jumps
        // backwards resets the affected bars, including the one being sampled.
        states.values().removeIf(entry ->
                renderTimeTicks - entry.lastSampleTime > STALE_TIMEOUT_TICKS || renderTimeTicks < entry.lastSampleTime);

        Entry entry = states.computeIfAbsent(bossBarId, id ->
                new Entry(progress, renderTimeTicks, currentPhase));

        // Only a higher phase snaps the ghost to progress and starts the pulse; a lower phase is
        // just recorded.
        if (currentPhase > entry.lastPhase) {
            entry.ghostProgress = progress;
            entry.lastPhaseTime = renderTimeTicks;
        }
        entry.lastPhase = currentPhase;

        // A drop larger than 0.0001 counts as a hit, restarting both the hold window and the hurt
        // flash.
        if (progress < entry.lastProgress - 0.0001F) {
            entry.holdUntilTime = renderTimeTicks + chipHoldTicks;
            entry.lastHurtTime = renderTimeTicks;
        }

        if (progress >= entry.ghostProgress) {
            entry.ghostProgress = progress;
        } else if (renderTimeTicks > entry.holdUntilTime) {
            // Elapsed time counts from the later of the last sample and the end of the hold, so
            // the hold itself never adds to the drain. With defaultLinear, a ghost at 0.8 over
            // progress 0.5 falls to 0.68 ten ticks after the hold ends.
            float dt = Math.max(0.0F, renderTimeTicks - Math.max(entry.lastSampleTime, entry.holdUntilTime));
            if (useExponential) {
                // At most 5 ticks of decay are applied per call. With decay 0.88 and one tick
                // elapsed, a gap of 0.3 shrinks to 0.264, and the ghost snaps once the gap is
                // under 0.002.
                double steps = Math.min(5.0, dt);
                entry.ghostProgress -= (float) ((entry.ghostProgress - progress) * (1.0D - Math.pow(exponentialDecay, steps)));
                if (entry.ghostProgress - progress < 0.002F) {
                    entry.ghostProgress = progress;
                }
            } else {
                entry.ghostProgress = Math.max(progress, entry.ghostProgress - dt * linearChipSpeed);
            }
        }

        entry.lastProgress = progress;
        entry.lastSampleTime = renderTimeTicks;

        // Both flashes fall linearly from 1 to 0; with a 4-tick hurt flash, one tick after a hit
        // gives 0.75.
        float hurtFlash = 1.0F - Mth.m_14036_((renderTimeTicks - entry.lastHurtTime) / hurtFlashTicks, 0.0F, 1.0F);
        float phaseFlash = 1.0F - Mth.m_14036_((renderTimeTicks - entry.lastPhaseTime) / phaseFlashTicks, 0.0F, 1.0F);
        boolean holding = renderTimeTicks < entry.holdUntilTime;
        return new Sample(progress, entry.ghostProgress, holding, hurtFlash, phaseFlash, currentPhase);
    }

    public void clear() {
        states.clear();
    }
}
