/*
 * Runs HpsWorldVfx through ClientHost with a simple Marker effect and checks ticking, rendering,
 * removal and the effect cap. Effects are added to the shared manager, and game ticks call each
 * effect's tick. A frame renders the effects through a RenderContext into the buffer source, and
 * the flushed batches are read from the drawn list. The tests cover camera-relative positions,
 * distance culling and one batch per render type. They also check that a failing tick or render
 * affects only its own effect, that effects added during a tick wait for the next one, and the
 * eviction order once too many are active.
 */
package org.hp.hpslib.render.vfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.ClientHost;

class HpsWorldVfxTest {

    /** A flat quad at a point; lives a number of ticks. */
    static class Marker implements HpsWorldEffect {
        final Vec3 at;
        /**
         * The number of ticks left. tick returns false when it reaches 0, which removes the
         * effect, so a life of 3 means three ticks.
         */
        int life = 1000;
        /**
         * Counts tick calls, so tests can tell which effects ran and which were evicted first.
         */
        int ticks;
        int priority;
        boolean disposable = true;
        RenderType type = HpsVfxRenderTypes.solidTranslucent();
        /**
         * Runs inside tick after the count, which lets tests throw or add effects in the middle of
         * a tick.
         */
        Runnable onTick = () -> { };

        Marker(double x, double y, double z) {
            at = new Vec3(x, y, z);
        }

        @Override
        public boolean tick(ClientLevel level) {
            ticks++;
            onTick.run();
            return --life > 0;
        }

        @Override
        public void render(HpsWorldVfx.RenderContext context) {
            // Submits one four-vertex quad, one block square, at the anchor in the effect's render
            // type.
            context.submit(type, (pose, vc) -> HpsVfxGeometry.solidQuad(vc, pose.m_252922_(),
                    at, at.m_82520_(1, 0, 0), at.m_82520_(1, 0, 1), at.m_82520_(0, 0, 1), 0x80FF0000));
        }

        @Override
        public int priority() {
            return priority;
        }

        @Override
        public boolean isDisposable() {
            return disposable;
        }

        @Override
        public Vec3 anchorPos() {
            return at;
        }
    }

    private List<MultiBufferSource.BufferSource.Batch> drawn;

    @BeforeEach
    void join() throws Exception {
        Minecraft mc = ClientHost.start();
        ClientHost.joinLevel();
        // Holds the batches the frame's buffer source flushes; it is cleared so only this test's
        // flushes are counted.
        drawn = mc.m_91269_().m_110104_().drawn();
        drawn.clear();
    }

    @Test
    void effectsTickAndRenderCameraRelativeCulledAndFlushedOncePerType() {
        Marker shortLived = new Marker(10, 64, 0);
        shortLived.life = 3;
        Marker near = new Marker(-5, 64, 2);
        Marker far = new Marker(0, 64, 200);
        Marker glow = new Marker(1, 64, 1);
        glow.type = HpsVfxRenderTypes.solidAdditiveGlow();
        Marker broken = new Marker(0, 64, 0) {
            @Override
            public void render(HpsWorldVfx.RenderContext context) {
                throw new IllegalStateException("broken effect");
            }
        };
        for (Marker m : List.of(shortLived, near, far, glow, broken)) {
            HpsWorldVfx.add(m);
        }
        ClientHost.Frame frame = ClientHost.frame(0.5F);

        // shortLived, near and broken share the translucent type, and glow uses the additive one.
        // far, at 200 blocks, is culled, and broken throws before it submits, so the batches hold
        // 8 and 4 vertices.
        assertEquals(2, drawn.size());
        // Translucent is flushed before additive glow.
        assertEquals(HpsVfxRenderTypes.solidTranslucent(), drawn.get(0).type());
        assertEquals(HpsVfxRenderTypes.solidAdditiveGlow(), drawn.get(1).type());
        assertEquals(8, drawn.get(0).vertices().size());
        assertEquals(4, drawn.get(1).vertices().size());
        // The camera is at the player's eyes, (0, 65.62, 0).
        BufferBuilder.Vertex first = drawn.get(0).vertices().get(0);
        // shortLived's first corner (10, 64, 0) minus the camera (0, 65.62, 0) gives (10, −1.62,
        // 0).
        assertEquals(10F, first.x(), 1e-4F);
        assertEquals(-1.62F, first.y(), 1e-4F);
        assertEquals(0x80FF0000, first.color());
        // The frame's pose stack is back at identity, so the pushes and pops stay balanced even
        // when an effect throws.
        assertTrue(frame.poseStack().m_85850_().m_252922_().equals(new Matrix4f(), 0F));

        ClientHost.ticks(3);
        // shortLived's third tick returns false and removes it; the culled effect and the broken
        // one keep ticking, which leaves 4.
        assertEquals(4, HpsWorldVfx.activeCount());
        assertEquals(3, shortLived.ticks);
        ClientHost.changeLevel();
        ClientHost.tick();
        // A level change clears every effect by the next tick.
        assertEquals(0, HpsWorldVfx.activeCount());
    }

    @Test
    void falseOrAThrowRemovesAndAddsDuringATickWaitForTheNext() {
        Marker once = new Marker(0, 64, 0);
        once.life = 1;
        Marker thrower = new Marker(0, 64, 0);
        thrower.onTick = () -> {
            throw new IllegalStateException("tick failed");
        };
        Marker child = new Marker(0, 64, 0);
        Marker parent = new Marker(0, 64, 0);
        parent.onTick = () -> {
            if (parent.ticks == 1) {
                HpsWorldVfx.add(child);
            }
        };
        for (Marker m : List.of(once, thrower, parent)) {
            HpsWorldVfx.add(m);
        }
        ClientHost.tick();
        // once returns false and thrower is removed by its exception; parent stays and child
        // joins, making 2.
        assertEquals(2, HpsWorldVfx.activeCount());
        // child was added during the tick, so that tick did not run it.
        assertEquals(0, child.ticks);
        ClientHost.tick();
        // On the next tick only parent and child run; removed effects are never ticked again.
        assertEquals(List.of(1, 1, 2, 1), List.of(once.ticks, thrower.ticks, parent.ticks, child.ticks));
        ClientHost.logout();
        assertEquals(0, HpsWorldVfx.activeCount());
    }

    @Test
    void theCapEvictsTheLowestPriorityDisposableEffect() {
        List<Marker> pool = new ArrayList<>();
        // 384 effects of priority 1 fill the list to the cap; low (priority 0) and high (priority
        // 2) push it to 386.
        for (int i = 0; i < 384; i++) {
            Marker m = new Marker(0, 64, 0);
            m.priority = 1;
            pool.add(m);
            HpsWorldVfx.add(m);
        }
        Marker low = new Marker(0, 64, 0);
        HpsWorldVfx.add(low);
        Marker high = new Marker(0, 64, 0);
        high.priority = 2;
        HpsWorldVfx.add(high);
        ClientHost.tick();
        assertEquals(384, HpsWorldVfx.activeCount());
        // Two effects are evicted before any ticking: low, which has the lowest priority, and
        // pool[0], the oldest of priority 1. pool[1] and high survive.
        assertEquals(List.of(0, 0, 1, 1), List.of(low.ticks, pool.get(0).ticks, pool.get(1).ticks, high.ticks));

        // Effects that may not be disposed of overflow up to twice the cap, then the oldest go.
        HpsWorldVfx.clear();
        List<Marker> keep = new ArrayList<>();
        // 769 undisposable effects plus one disposable effect of priority 100 make 770.
        for (int i = 0; i < 769; i++) {
            Marker m = new Marker(0, 64, 0);
            m.disposable = false;
            keep.add(m);
            HpsWorldVfx.add(m);
        }
        Marker disposable = new Marker(0, 64, 0);
        disposable.priority = 100;
        HpsWorldVfx.add(disposable);
        ClientHost.tick();
        assertEquals(768, HpsWorldVfx.activeCount());
        // The disposable effect goes despite its high priority, and the oldest undisposable one
        // goes as well, bringing the count to 768, twice the cap.
        assertEquals(List.of(0, 1, 0), List.of(keep.get(0).ticks, keep.get(1).ticks, disposable.ticks));
    }
}
