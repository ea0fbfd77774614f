/*
 * Checks how HpsBossMusic arbitrates between boss-music requests and how it fades, using the sound
 * manager and music manager of ClientHost. Requests come from entities with a range, or from
 * string keys with a given distance. Each tick one winner is picked, its track is started on the
 * music source and faded in or out, and vanilla music is kept stopped. The fight helper renews the
 * request every tick, as a boss would, and tests follow the first playing sound instance to read
 * its volume.
 */
package org.hp.hpslib.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.ClientHost;

class HpsBossMusicTest {

    private static final SoundEvent THEME = new SoundEvent(new ResourceLocation("test", "boss_theme"));
    private static final SoundEvent FINALE = new SoundEvent(new ResourceLocation("test", "boss_finale"));
    private static final SoundEvent MENU = new SoundEvent(new ResourceLocation("test", "menu_music"));

    private Minecraft mc;
    private ClientLevel level;
    private Entity boss;

    @BeforeEach
    void join() throws Exception {
        mc = ClientHost.start();
        level = ClientHost.joinLevel();
        boss = new Entity(level);
        // The boss stands 10 blocks from the player, inside the 64-block range that fight uses.
        boss.setPos(10, 64, 0);
    }

    /**
     * Returns the first playing sound, or null once nothing plays; the tests assume at most one
     * boss track plays at a time.
     */
    private AbstractTickableSoundInstance track() {
        List<SoundInstance> playing = mc.soundManager.playing();
        return playing.isEmpty() ? null : (AbstractTickableSoundInstance) playing.get(0);
    }

    /** Ticks while the boss keeps requesting, as a boss does each tick. */
    private void fight(int ticks, SoundEvent sound, int priority) {
        for (int i = 0; i < ticks; i++) {
            HpsBossMusic.request(boss, sound, priority, 64);
            ClientHost.tick();
        }
    }

    @Test
    void aRequestPlaysTheTrackFadingInStopsVanillaMusicAndReleaseFadesItOut() {
        mc.musicManager.play(MENU);
        fight(1, THEME, 100);
        AbstractTickableSoundInstance track = track();
        assertSame(THEME, track.getSound());
        assertEquals(SoundSource.MUSIC, track.getSource());
        assertTrue(track.isLooping());
        // After one tick the fade-in has reached 0.02.
        assertEquals(0.02F, track.getVolume(), 1e-6F);
        assertNull(mc.musicManager.current());
        assertTrue(HpsBossMusic.isPlaying());

        fight(15, THEME, 100);
        // Volume climbs 1/30 per tick: 0.02 + 15/30 = 0.52.
        assertEquals(0.02F + 15 / 30F, track.getVolume(), 1e-5F);
        fight(15, THEME, 100);
        // Another 15 steps would reach 1.02, so the volume is capped at 1.0.
        assertEquals(1.0F, track.getVolume());
        // Vanilla music keeps being stopped every 10 ticks while a request is live.
        int stops = mc.musicManager.stops();
        fight(10, THEME, 100);
        // Ten more ticks of requests record exactly one more stop.
        assertEquals(stops + 1, mc.musicManager.stops());

        HpsBossMusic.release(boss);
        ClientHost.ticks(16);
        // The release takes effect after one tick, and then the fade-out drops 1/30 per tick: 1 −
        // 15/30 = 0.5 after 16 ticks.
        assertEquals(0.5F, track.getVolume(), 1e-5F);
        assertTrue(HpsBossMusic.isPlaying());
        ClientHost.ticks(15);
        // Fifteen more steps reach 0; the track then stops and the sound manager no longer holds
        // it.
        assertFalse(HpsBossMusic.isPlaying());
        assertNull(track());
    }

    @Test
    void aHigherPriorityWinnerStartsOnlyAfterTheOldTrackFadesOut() {
        fight(31, THEME, 10);
        AbstractTickableSoundInstance theme = track();
        Entity second = new Entity(level);
        second.setPos(0, 64, 30);
        int ticks = 0;
        // Both bosses keep requesting, and the loop counts ticks until another instance replaces
        // the theme.
        while (track() == theme) {
            HpsBossMusic.request(boss, THEME, 10, 64);
            HpsBossMusic.request(second, FINALE, 20, 64);
            ClientHost.tick();
            ticks++;
        }
        // Half the 30-tick fade, one tick to hear of the winner and one to start it.
        assertEquals(16, ticks);
        assertSame(FINALE, track().getSound());
    }

    @Test
    void equalPrioritiesGoToTheNearestAndUnrenewedRequestsExpire() {
        // String-keyed requests take a distance directly, and a last argument of false gives a
        // track that does not loop.
        HpsBossMusic.request("far", THEME, 5, 400.0, false);
        HpsBossMusic.request("near", FINALE, 5, 100.0, false);
        ClientHost.tick();
        // At equal priority 5, the request at distance 100 beats the one at 400.
        assertSame(FINALE, track().getSound());
        assertFalse(track().isLooping());
        // Not renewed, the requests live 10 more ticks; then the track fades out.
        ClientHost.ticks(10);
        assertTrue(HpsBossMusic.isPlaying());
        // One tick passes for the requests to lapse, then 30 ticks of fade-out.
        ClientHost.ticks(1 + 30);
        assertFalse(HpsBossMusic.isPlaying());
    }

    @Test
    void aTrackThatEndsUnloopedIsClearedSoTheNextRequestStarts() {
        HpsBossMusic.request("intro", THEME, 5, 0.0, false);
        ClientHost.tick();
        // The engine drops the track at its end without marking the instance stopped.
        mc.soundManager.m_120399_(track());
        HpsBossMusic.release("intro");
        ClientHost.tick();
        // The manager sees that the track is no longer playing and clears it, even though the
        // instance was never stopped.
        assertFalse(HpsBossMusic.isPlaying());

        HpsBossMusic.request("finale", FINALE, 5, 0.0, false);
        ClientHost.tick();
        assertSame(FINALE, track().getSound());
        assertTrue(HpsBossMusic.isPlaying());
    }

    @Test
    void requestsAreIgnoredOutOfRangeSilentOrElsewhereAndMutedMusicPlaysNothing() {
        boss.setPos(100, 64, 0);
        // At x = 100 the boss is outside the 64-block range.
        fight(1, THEME, 1);
        boss.setPos(10, 64, 0);
        boss.setSilent(true);
        // A silent boss is ignored as well.
        fight(1, THEME, 1);
        Entity elsewhere = new Entity(new ClientLevel());
        // A request from an entity in a different ClientLevel is ignored.
        HpsBossMusic.request(elsewhere, THEME, 1, 0);
        ClientHost.tick();
        assertNull(track());

        boss.setSilent(false);
        // With music volume at 0 no track starts; the finally block sets it back to 1 for later
        // tests.
        mc.f_91066_.setSoundSourceVolume(SoundSource.MUSIC, 0F);
        try {
            fight(1, THEME, 1);
            assertNull(track());
        } finally {
            mc.f_91066_.setSoundSourceVolume(SoundSource.MUSIC, 1F);
        }
    }

    @Test
    void stopAllAndLevelChangeStopAtOnce() {
        fight(5, THEME, 1);
        // stopAll ends the track at once, with no fade.
        HpsBossMusic.stopAll();
        assertFalse(HpsBossMusic.isPlaying());
        assertNull(track());

        fight(5, THEME, 1);
        ClientHost.changeLevel();
        // A level change stops the track by the next tick.
        ClientHost.tick();
        assertNull(track());
    }
}
