/*
 * Client-side scheduler that holds world effects, ticks them once per client tick and draws them
 * in the after-particles stage. ACTIVE and PENDING are guarded by LOCK. An effect added while the
 * list is being ticked waits in PENDING and is merged afterwards. Rendering iterates a copy of
 * ACTIVE taken under the lock. A level change, a missing level, logout or a disabled config
 * empties both lists. A hot-reloaded config file supplies the master switch, the effect cap
 * enforced by evicting low-priority disposable effects, and a render-distance multiplier.
 */
package org.hp.hpslib.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.hpslib.Hpslib;
import org.hp.hpslib.config.HpsHotConfig;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "hpslib", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HpsWorldVfx {
    /**
     * Written out through HpsHotConfig; its keys must match those read in parseConfig.
     */
    private static final String DEFAULT_CONFIG_CONTENT = """
            # HPSlib 全局客户端世界特效调度配置 / HPSlib global world VFX scheduler configuration
            # 修改保存后约 0.5 秒自动生效，无需重启游戏 / Changes apply automatically within ~0.5s without restarting

            # 是否启用由 HPSlib 托管的世界 3D 特效（设为 false 可在低配机器上整体关闭）
            # Master toggle for HPSlib-managed world 3D VFX
            enabled=true

            # 同时存活的托管世界特效最大数量（范围 32 ~ 2048，默认 384；超限时优先保留预警类关键特效）
            # Maximum concurrent managed world VFX instances (range 32 ~ 2048, default 384)
            max_effects=384

            # 特效渲染可见距离倍率（范围 0.25 ~ 2.0，默认 1.0）
            # Render distance multiplier for managed world VFX (range 0.25 ~ 2.0, default 1.0)
            render_distance_scale=1.0
            """;

    private static final Object LOCK = new Object();
    /**
     * Order matters: when no effect is disposable, the cap fallback removes index 0, the
     * earliest-added effect, first.
     */
    private static final List<HpsWorldEffect> ACTIVE = new ArrayList<>();
    /**
     * Holds effects added by an effect's own tick, so removeIf on ACTIVE is not changed while it
     * iterates.
     */
    private static final List<HpsWorldEffect> PENDING = new ArrayList<>();
    /**
     * Only true while LOCK is held around removeIf. Other threads calling add block on LOCK, so
     * only a re-entrant add from inside a tick sees it true.
     */
    private static boolean ticking;
    /**
     * Compared by identity, so a new ClientLevel instance clears all effects even for the same
     * dimension.
     */
    private static ClientLevel lastLevel;

    private static volatile HpsHotConfig<VfxConfig> hotConfig;

    private HpsWorldVfx() {
    }

    /**
     * Built once per render pass. It captures the camera position and copies the rotation and
     * left/up vectors into new JOML objects, so effects that change them leave the camera
     * untouched.
     */
    public static final class RenderContext {
        private final ClientLevel level;
        private final PoseStack poseStack;
        private final Camera camera;
        private final Vec3 cameraPos;
        private final Quaternionf cameraRotation;
        private final Vector3f cameraLeft;
        private final Vector3f cameraUp;
        private final float partialTick;
        private final MultiBufferSource.BufferSource bufferSource;
        /**
         * Insertion-ordered with duplicates collapsed, so flush handles each type once, in order
         * of first use.
         */
        private final Set<RenderType> usedRenderTypes = new LinkedHashSet<>();

        RenderContext(ClientLevel level, PoseStack poseStack, Camera camera,
                      float partialTick, MultiBufferSource.BufferSource bufferSource) {
            this.level = level;
            this.poseStack = poseStack;
            this.camera = camera;
            this.cameraPos = camera.m_90583_();
            this.cameraRotation = new Quaternionf(camera.m_253121_());
            this.cameraLeft = new Vector3f(camera.m_252775_());
            this.cameraUp = new Vector3f(camera.m_253028_());
            this.partialTick = partialTick;
            this.bufferSource = bufferSource;
        }

        public ClientLevel level() {
            return level;
        }

        public PoseStack poseStack() {
            return poseStack;
        }

        public Camera camera() {
            return camera;
        }

        public Vec3 cameraPos() {
            return cameraPos;
        }

        public Quaternionf cameraRotation() {
            return cameraRotation;
        }

        public Vector3f cameraLeft() {
            return cameraLeft;
        }

        public Vector3f cameraUp() {
            return cameraUp;
        }

        public float partialTick() {
            return partialTick;
        }

        public MultiBufferSource.BufferSource bufferSource() {
            return bufferSource;
        }

        /**
         * The pose passed to the drawer is whatever m_85850_ returns at submit time, so an effect
         * can change the pose stack before each submit.
         */
        public void submit(RenderType renderType, BiConsumer<PoseStack.Pose, VertexConsumer> drawer) {
            Objects.requireNonNull(renderType, "renderType");
            Objects.requireNonNull(drawer, "drawer");
            this.usedRenderTypes.add(renderType);
            VertexConsumer consumer = this.bufferSource.m_6299_(renderType);
            drawer.accept(this.poseStack.m_85850_(), consumer);
        }

        /**
         * Calls m_109912_ once per recorded type and then forgets them, so a second flush with no
         * new submits does nothing.
         */
        void flush() {
            for (RenderType type : this.usedRenderTypes) {
                this.bufferSource.m_109912_(type);
            }
            this.usedRenderTypes.clear();
        }
    }

    public static void add(HpsWorldEffect effect) {
        if (effect == null) {
            return;
        }
        // Effects are silently dropped when null or when the config is disabled.
        VfxConfig cfg = config();
        if (!cfg.enabled()) {
            return;
        }
        synchronized (LOCK) {
            // During a tick the cap is not checked here; it is applied once the tick merges
            // PENDING.
            if (ticking) {
                PENDING.add(effect);
                return;
            }
            ACTIVE.add(effect);
            enforceCapLocked(cfg.maxEffects());
        }
    }

    public static int activeCount() {
        synchronized (LOCK) {
            // Counts pending effects too, so the result can exceed max_effects until the next cap
            // check.
            return ACTIVE.size() + PENDING.size();
        }
    }

    public static void clear() {
        synchronized (LOCK) {
            ACTIVE.clear();
            PENDING.clear();
        }
    }

    public static Path getConfigFile() {
        return HpsHotConfig.hpslibFile("vfx.toml");
    }

    public static VfxConfig config() {
        return hotConfig().get();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs only in the END phase, so each effect advances once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            lastLevel = null;
            clear();
            return;
        }
        // A new level clears all effects and skips ticking for this tick; effects added afterwards
        // survive.
        if (level != lastLevel) {
            lastLevel = level;
            clear();
            return;
        }
        // While paused, effects neither age nor expire. The render handler does not check pause,
        // so they are still drawn.
        if (mc.m_91104_()) {
            return;
        }

        VfxConfig cfg = config();
        if (!cfg.enabled()) {
            clear();
            return;
        }

        synchronized (LOCK) {
            // Folds in anything still pending so it is ticked this round.
            if (!PENDING.isEmpty()) {
                ACTIVE.addAll(PENDING);
                PENDING.clear();
            }
            ticking = true;
            try {
                // safeTick turns an exception into false, so a failing effect is removed and the
                // remaining effects still tick.
                ACTIVE.removeIf(effect -> !safeTick(effect, level));
            } finally {
                ticking = false;
            }
            // Effects queued by this tick join ACTIVE now but are first ticked on the next tick.
            if (!PENDING.isEmpty()) {
                ACTIVE.addAll(PENDING);
                PENDING.clear();
            }
            // The cap runs after both merges, so effects added during the tick are counted.
            enforceCapLocked(cfg.maxEffects());
        }
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        VfxConfig cfg = config();
        if (!cfg.enabled()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }

        List<HpsWorldEffect> snapshot;
        synchronized (LOCK) {
            if (ACTIVE.isEmpty()) {
                return;
            }
            // The copy lets rendering run outside LOCK. Concurrent add or clear calls do not
            // affect this frame's iteration.
            snapshot = new ArrayList<>(ACTIVE);
        }

        Camera camera = event.getCamera();
        Vec3 camPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        float partialTick = event.getPartialTick();
        double distScale = cfg.renderDistanceScale();

        // Paired with m_85849_ in the finally block, so it is balanced even when an effect or
        // flush throws. m_85837_ gets the camera position negated on each axis.
        poseStack.m_85836_();
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);

        RenderContext ctx = new RenderContext(level, poseStack, camera, partialTick, bufferSource);
        try {
            for (HpsWorldEffect effect : snapshot) {
                Vec3 anchor = effect.anchorPos();
                if (anchor != null) {
                    // The test squares the limit. For example, a 128 default with scale 0.5 gives
                    // a limit of 64 and a threshold of 4096. Effects without an anchor are never
                    // culled.
                    double maxDist = effect.maxRenderDistance() * distScale;
                    if (camPos.m_82557_(anchor) > maxDist * maxDist) {
                        continue;
                    }
                }
                try {
                    effect.render(ctx);
                } catch (Throwable t) {
                    Hpslib.LOGGER.warn("HpsWorldVfx effect render error ({}): {}",
                            effect.getClass().getSimpleName(), t.getMessage());
                }
            }
            // One flush after all effects. It is skipped if the loop throws, but the pose stack is
            // still restored.
            ctx.flush();
        } finally {
            poseStack.m_85849_();
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        lastLevel = null;
        clear();
    }

    private static boolean safeTick(HpsWorldEffect effect, ClientLevel level) {
        try {
            return effect.tick(level);
        } catch (Throwable t) {
            Hpslib.LOGGER.warn("HpsWorldVfx effect tick error ({}): {}",
                    effect.getClass().getSimpleName(), t.getMessage());
            return false;
        }
    }

    /**
     * Caller must hold LOCK. Each pass evicts the disposable effect with the lowest priority, the
     * earliest one on a tie because the comparison is strict. When none is disposable, up to twice
     * the cap is tolerated. For example, with a cap of 32 and 70 non-disposable effects, index 0
     * is removed six times, leaving 64.
     */
    private static void enforceCapLocked(int maxEffects) {
        while (ACTIVE.size() > maxEffects) {
            int victimIndex = -1;
            int lowestPriority = Integer.MAX_VALUE;
            for (int i = 0; i < ACTIVE.size(); i++) {
                HpsWorldEffect candidate = ACTIVE.get(i);
                if (!candidate.isDisposable()) {
                    continue;
                }
                int prio = candidate.priority();
                if (prio < lowestPriority) {
                    lowestPriority = prio;
                    victimIndex = i;
                }
            }
            if (victimIndex >= 0) {
                ACTIVE.remove(victimIndex);
                continue;
            }
            if (ACTIVE.size() > maxEffects * 2) {
                ACTIVE.remove(0);
            } else {
                break;
            }
        }
    }

    /**
     * defaults() returns the same values as the default file text.
     */
    public record VfxConfig(boolean enabled, int maxEffects, float renderDistanceScale) {
        public static VfxConfig defaults() {
            return new VfxConfig(true, 384, 1.0F);
        }
    }

    /**
     * The volatile field is read once into a local for the fast path. The class-level lock ensures
     * only one HpsHotConfig is ever created.
     */
    private static HpsHotConfig<VfxConfig> hotConfig() {
        HpsHotConfig<VfxConfig> existing = hotConfig;
        if (existing != null) {
            return existing;
        }
        synchronized (HpsWorldVfx.class) {
            if (hotConfig == null) {
                hotConfig = new HpsHotConfig<>(
                        getConfigFile(),
                        DEFAULT_CONFIG_CONTENT,
                        VfxConfig::defaults,
                        HpsWorldVfx::parseConfig);
            }
            return hotConfig;
        }
    }

    /**
     * Missing keys go to the parse helpers as null together with the defaults. maxEffects gets
     * bounds 32 and 2048, and the distance scale gets 0.25 and 2.0.
     */
    private static VfxConfig parseConfig(Map<String, String> values) {
        VfxConfig defaults = VfxConfig.defaults();
        boolean enabled = HpsHotConfig.parseBoolean(values.get("enabled"), defaults.enabled());
        int maxEffects = HpsHotConfig.parseInt(values.get("max_effects"), defaults.maxEffects(), 32, 2048);
        float distScale = HpsHotConfig.parseFloat(values.get("render_distance_scale"), defaults.renderDistanceScale(), 0.25F, 2.0F);
        return new VfxConfig(enabled, maxEffects, distScale);
    }
}
