/*
 * Tests HpsBossBar, which lets renderers registered by translation key or by matcher draw a boss
 * bar in place of the vanilla one. It also tests BossBarGaugeTracker, which follows a bar's
 * progress over time to give a trailing ghost value and flash amounts. ClientHost starts a client,
 * joins a level and renders frames that report which bars were left for vanilla to draw.
 * Registrations are static, so every id a test may use is removed after each test. For each bar
 * only the highest-priority matching renderer is asked, and a false result leaves the vanilla bar
 * in place.
 */
package org.hp.hpslib.render.bossbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.ClientHost;
import stubs.host.ClientHost.Frame;

class HpsBossBarTest {

    /**
     * A translatable name with the key entity.test.golem, at half progress.
     */
    private final LerpingBossEvent boss =
            new LerpingBossEvent(UUID.randomUUID(), Component.m_237115_("entity.test.golem"), 0.5F);
    /**
     * A literal name with the same text, used to show that matching by key ignores literal text.
     */
    private final LerpingBossEvent plain =
            new LerpingBossEvent(UUID.randomUUID(), Component.m_237113_("entity.test.golem"), 1.0F);
    private ClientLevel level;

    @BeforeEach
    void join() throws Exception {
        ClientHost.start();
        level = ClientHost.joinLevel();
        ClientHost.bossEvents.addAll(List.of(boss, plain));
    }

    @AfterEach
    void unregister() {
        for (String id : List.of("key:entity.test.golem", "low", "high")) {
            HpsBossBar.unregister(id);
        }
    }

    @Test
    void aRendererMatchedByTranslationKeyDrawsThroughTheCanvasAndReplacesTheVanillaBar() {
        List<BossBarGaugeTracker.Sample> samples = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        HpsBossBar.registerByTranslationKey("entity.test.golem", ctx -> {
            positions.addAll(List.of(ctx.x(), ctx.y()));
            samples.add(ctx.sampleSharedGauge(0));
            ctx.canvas().fill(ctx.x(), ctx.y(), ctx.x() + 182, ctx.y() + 5, 0xFFAA0000);
            // A fill with zero width. The single recorded call checked below shows it leaves
            // nothing.
            ctx.canvas().fill(0, 0, 0, 5, 0xFFFFFFFF);
            // Render time is the level's game time plus the frame's partial tick, 0.25.
            assertEquals(level.m_46467_() + 0.25F, ctx.renderTimeTicks());
            // Returning true tells the caller the bar was drawn, so vanilla skips it.
            return true;
        });
        Frame frame = ClientHost.frame(0.25F);
        // Only the translatable name matches; the literal one with the same text keeps its vanilla bar.
        assertEquals(List.of(plain), frame.vanillaBars());
        // The bar is centred: half the screen width less half of its 182 px width, at y 12.
        int x = frame.gui().m_280182_() / 2 - 91;
        assertEquals(List.of(x, 12), positions);
        assertEquals(List.of(x, 12, x + 182, 17, 0xFFAA0000), frame.gui().calls("fill").get(0).args());
        assertEquals(1, frame.gui().calls().size());
        assertEquals(0.5F, samples.get(0).progress());

        HpsBossBar.unregister("key:entity.test.golem");
        // Once the renderer is unregistered, both bars fall back to vanilla.
        assertEquals(List.of(boss, plain), ClientHost.frame(0F).vanillaBars());
    }

    @Test
    void onlyTheHighestPriorityMatchIsAskedAndReplacingAnIdMovesIt() {
        List<String> asked = new ArrayList<>();
        HpsBossBar.registerByMatcher("low", b -> b == boss, ctx -> asked.add("low"), 0);
        // !asked.add returns false, so "high" records itself and then declines.
        HpsBossBar.registerByMatcher("high", b -> b == boss, ctx -> !asked.add("high"), 10);
        // The high one declines: the vanilla bar draws and the low one is never tried.
        assertEquals(List.of(boss, plain), ClientHost.frame(0F).vanillaBars());
        assertEquals(List.of("high"), asked);
        // Registering an existing id again replaces it, here at priority −5, below "low". "low" is
        // now asked first and draws, so "high" is not asked.
        HpsBossBar.registerByMatcher("high", b -> b == boss, ctx -> !asked.add("high"), -5);
        assertEquals(List.of(plain), ClientHost.frame(0F).vanillaBars());
        assertEquals(List.of("high", "low"), asked);
    }

    @Test
    void linearGaugeHoldsTheGhostThenDrainsAndHealingAndPhasesResetIt() {
        BossBarGaugeTracker tracker = BossBarGaugeTracker.defaultLinear();
        UUID id = UUID.randomUUID();
        // sample takes the id, progress, time in ticks and phase, and the first call sets the
        // starting point.
        tracker.sample(id, 1.0F, 0F, 0);
        BossBarGaugeTracker.Sample hit = tracker.sample(id, 0.6F, 1F, 0);
        assertEquals(1.0F, hit.ghostProgress());
        assertTrue(hit.holdingGhost());
        // The hurt flash is 1 right after the hit and has halved two ticks later.
        assertEquals(1.0F, hit.hurtFlash());
        assertEquals(0.5F, tracker.sample(id, 0.6F, 3F, 0).hurtFlash());
        // The hold ends at 11; ten ticks of drain at 0.012 later the ghost is at 0.88.
        BossBarGaugeTracker.Sample drained = tracker.sample(id, 0.6F, 21F, 0);
        assertFalse(drained.holdingGhost());
        assertEquals(0.88F, drained.ghostProgress(), 1e-6F);
        assertEquals(0F, drained.hurtFlash());
        // Healing above the ghost lifts the ghost to the new progress at once.
        assertEquals(0.9F, tracker.sample(id, 0.9F, 22F, 0).ghostProgress());
        // A phase change from 0 to 1 resets the ghost to the current progress and sets phaseFlash
        // to 1.
        BossBarGaugeTracker.Sample phase = tracker.sample(id, 0.5F, 23F, 1);
        assertEquals(0.5F, phase.ghostProgress());
        assertEquals(1.0F, phase.phaseFlash());
        // A bar not sampled for over 200 ticks is dropped and starts again at its progress.
        tracker.sample(UUID.randomUUID(), 1.0F, 300F, 0);
        assertEquals(0.2F, tracker.sample(id, 0.2F, 301F, 1).ghostProgress());
    }

    @Test
    void exponentialGaugeClosesAShareOfTheGapPerTickAndSnaps() {
        BossBarGaugeTracker tracker = BossBarGaugeTracker.exponential(0F, 0.5F, 4F, 18F);
        UUID id = UUID.randomUUID();
        tracker.sample(id, 1.0F, 0F, 0);
        tracker.sample(id, 0.0F, 1F, 0);
        // From 1.0 at tick 1 the gap halves each tick: 0.5 at tick 2, then 0.125 at tick 4.
        assertEquals(0.5F, tracker.sample(id, 0.0F, 2F, 0).ghostProgress(), 1e-6F);
        assertEquals(0.125F, tracker.sample(id, 0.0F, 4F, 0).ghostProgress(), 1e-6F);
        // A long gap counts as five steps at most; a gap under 0.002 snaps shut.
        assertEquals(0.125F / 32, tracker.sample(id, 0.0F, 12F, 0).ghostProgress(), 1e-7F);
        // Half of that gap, about 0.00195, is under 0.002, so the ghost snaps to 0.
        assertEquals(0.0F, tracker.sample(id, 0.0F, 13F, 0).ghostProgress());
    }
}
