/*
 * Each test starts a fresh client and joins a level, then drives the shake through ticks and
 * frames. The numbers follow one model: long-lived trauma gives an amplitude of trauma squared,
 * and each timed pulse gives its intensity fading over its duration. All sources combine as the
 * square root of the sum of their squares, capped at 1. currentAmplitude takes a partial tick, so
 * 0 reads the start of the current tick and 1 reads its end.
 */
package org.hp.hpslib.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.ClientHost;
import stubs.host.ClientHost.Frame;

class HpsCameraShakeTest {

    private Minecraft mc;

    @BeforeEach
    void join() throws Exception {
        mc = ClientHost.start();
        ClientHost.joinLevel();
    }

    @Test
    void shakeAtOffsetsTheCameraWithinTheCapsThenDecaysToNothing() {
        // The player stands at the origin: 5 blocks away in a radius of 10 gives half the trauma.
        HpsCameraShake.shakeAt(new Vec3(3, 64, 4), 10, 1.0F);
        // Trauma 1.0 halved by the falloff is 0.5, and its square gives 0.25.
        assertEquals(0.25F, HpsCameraShake.currentAmplitude(0F), 1e-6F);
        float maxYaw = 0F;
        for (int i = 0; i < 10; i++) {
            Frame frame = ClientHost.frame(i / 10F);
            // The caps scale with the amplitude: at 0.25 the yaw stays within 0.6, the pitch
            // within 0.45 and the roll within 0.375.
            assertTrue(Math.abs(frame.yaw()) <= 0.25F * 2.4F + 1e-6F, "yaw " + frame.yaw());
            assertTrue(Math.abs(frame.pitch()) <= 0.25F * 1.8F + 1e-6F, "pitch " + frame.pitch());
            assertTrue(Math.abs(frame.roll()) <= 0.25F * 1.5F + 1e-6F, "roll " + frame.roll());
            maxYaw = Math.max(maxYaw, Math.abs(frame.yaw()));
        }
        assertTrue(maxYaw > 0F);
        // After 36 ticks the shake has ended, and the frames below are exactly zero, not merely
        // small.
        ClientHost.ticks(36);
        assertFalse(HpsCameraShake.isShaking());
        Frame still = ClientHost.frame(0.5F);
        assertEquals(0F, still.yaw());
        assertEquals(0F, still.pitch());
        assertEquals(0F, still.roll());
    }

    @Test
    void traumaDecaysPerTickAndSourcesCombineAsRootSumOfSquares() {
        HpsCameraShake.addTrauma(1.0F);
        ClientHost.tick();
        // The frame blends from the pre-decay value to the decayed one; the amplitude is trauma².
        assertEquals(1.0F, HpsCameraShake.currentAmplitude(0F), 1e-6F);
        // One tick takes the trauma from 1.0 to 0.84, so the end-of-tick amplitude is 0.84² =
        // 0.7056.
        assertEquals(0.84F * 0.84F, HpsCameraShake.currentAmplitude(1F), 1e-5F);
        HpsCameraShake.clear();

        HpsCameraShake.shake(1.0F, 10);
        ClientHost.ticks(5);
        // Halfway through a 10-tick pulse of 1.0, its amplitude reads a quarter of full.
        assertEquals(0.25F, HpsCameraShake.currentAmplitude(0F), 1e-6F);
        HpsCameraShake.clear();

        HpsCameraShake.shake(0.8F, 10);
        HpsCameraShake.addTrauma((float) Math.sqrt(0.6));
        // The pulse gives 0.8 and the trauma √0.6 gives 0.6, and √(0.64 + 0.36) = 1.0.
        assertEquals(1.0F, HpsCameraShake.currentAmplitude(0F), 1e-5F);
        // Past 1 the combined amplitude is capped before the intensity applies.
        HpsCameraShake.shake(1.5F, 10);
        assertEquals(1.0F, HpsCameraShake.currentAmplitude(0F));
        HpsCameraShake.clear();

        HpsCameraShake.shake(1.0F, 2);
        ClientHost.ticks(2);
        assertFalse(HpsCameraShake.isShaking());
    }

    @Test
    void atSixteenPulsesOnlyAStrongerPulseReplacesTheWeakest() {
        for (int i = 0; i < 16; i++) {
            HpsCameraShake.shake(0.1F, 20);
        }
        // Sixteen pulses of 0.1 give √(16 × 0.01) = 0.4. A weaker 0.05 pulse is then dropped,
        // while 0.2 replaces one 0.1 pulse: √(15 × 0.01 + 0.04) = √0.19.
        assertEquals(0.4F, HpsCameraShake.currentAmplitude(0F), 1e-6F);
        HpsCameraShake.shake(0.05F, 20);
        assertEquals(0.4F, HpsCameraShake.currentAmplitude(0F), 1e-6F);
        HpsCameraShake.shake(0.2F, 20);
        assertEquals((float) Math.sqrt(0.19), HpsCameraShake.currentAmplitude(0F), 1e-6F);
    }

    @Test
    void falloffIsLinearInsideTheRadiusAndZeroOutside() {
        // The falloff is 1 − distance / radius, clamped to 0..1: 3 of 10 gives 0.7, a negative
        // distance gives 1 and the radius itself gives 0.
        assertEquals(0.7, HpsCameraShake.distanceFalloff(3, 10), 1e-9);
        assertEquals(1.0, HpsCameraShake.distanceFalloff(-1, 10));
        assertEquals(0.0, HpsCameraShake.distanceFalloff(10, 10));
        HpsCameraShake.shakeAt(new Vec3(0, 64, 12), 10, 1.0F, 20);
        // 12 blocks away is past the radius of 10, so no pulse starts.
        assertFalse(HpsCameraShake.isShaking());
        HpsCameraShake.shakeAt(0, 64, 3, 10, 1.0F, 20);
        assertEquals(0.7F, HpsCameraShake.currentAmplitude(0F), 1e-6F);
    }

    @Test
    void pauseFreezesTheShakeAndLevelChangeAndLogoutClearIt() {
        HpsCameraShake.addTrauma(1.0F);
        mc.paused = true;
        // While the game is paused the frame shows no yaw, and the 50 ticks do not decay the
        // trauma.
        assertEquals(0F, ClientHost.frame(0.5F).yaw());
        ClientHost.ticks(50);
        mc.paused = false;
        assertEquals(1.0F, HpsCameraShake.currentAmplitude(0F));

        ClientHost.changeLevel();
        ClientHost.tick();
        // A level change clears the shake by the next tick, and a logout clears it at once.
        assertFalse(HpsCameraShake.isShaking());

        HpsCameraShake.shake(1.0F, 40);
        ClientHost.logout();
        assertFalse(HpsCameraShake.isShaking());
    }
}
