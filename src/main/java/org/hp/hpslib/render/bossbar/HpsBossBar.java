/*
 * Lets other code take over how individual boss bars are drawn on the client, falling back to the
 * normal bar for anything unclaimed. Callers register a matcher and a renderer under a string id;
 * the list is kept sorted by descending priority. On each boss bar progress event, if the
 * hot-reloaded enabled switch is on, the first matching registration receives a Context wrapping
 * the event, a fresh canvas and timing values. A single gauge tracker is shared by all renderers.
 * It is cleared whenever the client level object changes or the player logs out.
 */
package org.hp.hpslib.render.bossbar;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.hpslib.config.HpsHotConfig;

/**
 * HPSlib 自定义 Boss 血条渲染框架（仅客户端）。
 *
 * <p>按优先级匹配到某个 {@link LerpingBossEvent} 后，把本次渲染上下文（{@link Context}）
 * 交给对应的 {@link BossBarRenderer}；渲染器返回 true 时取消
 * {@link CustomizeGuiOverlayEvent.BossEventProgress} 事件，屏蔽该 Boss 的原版血条。
 * 未匹配注册器的 Boss 仍以原版样式渲染。</p>
 *
 * <p>框架内置共享的 {@link BossBarGaugeTracker}，渲染器可按阶段（{@code phase}）调用
 * {@link Context#sampleSharedGauge(int)} 获取渐变采样。</p>
 */
@Mod.EventBusSubscriber(modid = "hpslib", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HpsBossBar {
    /** 热加载：模组自定义 Boss 血条全局配置（主开关）。 */
    public record BossBarConfig(boolean enabled) {
        /**
         * Used as the fallback supplier when the hot config is built in hotConfig(), so custom
         * bars start switched on.
         */
        public static BossBarConfig defaults() {
            return new BossBarConfig(true);
        }
    }

    /**
     * Text written as the default bossbar.toml; enabled is the only key the parser in hotConfig()
     * reads back.
     */
    private static final String DEFAULT_CONFIG_CONTENT =
            "# HPSlib 自定义 Boss 血条全局配置 / HPSlib custom boss bar global configuration\n"
            + "# 修改保存后约 0.5 秒自动生效，无需重启游戏 / Changes apply automatically within ~0.5s without restarting\n"
            + "\n"
            + "# 是否启用由 HPSlib 接管的自定义 Boss 血条样式（设为 false 可一键全部回退为原版血条）\n"
            + "# Master toggle for HPSlib-managed custom boss bars (set to false to restore vanilla boss bars)\n"
            + "enabled=true\n";

    /** 自定义 Boss 血条渲染器：返回 true 表示已绘制并接管本次渲染。 */
    @FunctionalInterface
    public interface BossBarRenderer {
        /**
         * Returning false leaves the event uncanceled, so the vanilla bar is still drawn, on top
         * of anything the renderer already drew.
         */
        boolean render(Context context);
    }

    /** 单次血条渲染上下文。 */
    public static final class Context {
        /**
         * x(), y() and increment() read through to this event on every call rather than copying
         * values at construction.
         */
        private final CustomizeGuiOverlayEvent.BossEventProgress event;
        private final HpsBossBarCanvas canvas;
        private final ClientLevel level;
        private final float renderTimeTicks;
        private final float partialTick;

        Context(
                CustomizeGuiOverlayEvent.BossEventProgress event,
                HpsBossBarCanvas canvas,
                ClientLevel level,
                float renderTimeTicks,
                float partialTick
        ) {
            this.event = event;
            this.canvas = canvas;
            this.level = level;
            this.renderTimeTicks = renderTimeTicks;
            this.partialTick = partialTick;
        }

        public LerpingBossEvent bossEvent() {
            return event.getBossEvent();
        }

        public HpsBossBarCanvas canvas() {
            return canvas;
        }

        public ClientLevel level() {
            return level;
        }

        /** 血条在屏幕上的 X。 */
        public int x() {
            return event.getX();
        }

        /** 血条在屏幕上的 Y。 */
        public int y() {
            return event.getY();
        }

        /** 到下一条血条的纵向间距，可写入以调整多条血条的排列。 */
        public int increment() {
            return event.getIncrement();
        }

        /**
         * Writes straight into the event, so a renderer can widen or shrink the gap before the
         * next boss bar in the stack.
         */
        public void setIncrement(int increment) {
            event.setIncrement(increment);
        }

        public float renderTimeTicks() {
            return renderTimeTicks;
        }

        public float partialTick() {
            return partialTick;
        }

        /** 取本 Boss 指定阶段的共享渐变采样。 */
        public BossBarGaugeTracker.Sample sampleSharedGauge(int phase) {
            // The two values read from the boss event plus the phase pick the sample, so several
            // phases of one boss can animate independently in the shared tracker.
            return SHARED_TRACKER.sample(
                    event.getBossEvent().m_18860_(),
                    event.getBossEvent().m_142717_(),
                    renderTimeTicks,
                    phase
            );
        }
    }

    /**
     * Id is the replacement key, priority orders the list, matcher decides applicability and
     * renderer does the drawing.
     */
    private record Registration(String id, int priority, Predicate<LerpingBossEvent> matcher, BossBarRenderer renderer) {}

    /**
     * Copy-on-write lets the render loop iterate a snapshot while registrations change, without
     * ConcurrentModificationException; every mutation copies the array.
     */
    private static final List<Registration> REGISTRATIONS = new CopyOnWriteArrayList<>();
    private static final BossBarGaugeTracker SHARED_TRACKER = BossBarGaugeTracker.defaultLinear();

    /**
     * Compared by identity against the current level on each event to detect a level switch.
     */
    private static ClientLevel lastLevel;
    /** 热加载：模组自定义 Boss 血条全局配置（由 {@link #config()} 懒加载）。 */
    private static volatile HpsHotConfig<BossBarConfig> hotConfig;

    private HpsBossBar() {
    }

    /** 按 Boss 名称翻译键匹配，常用便捷方式。 */
    public static void registerByTranslationKey(String translationKey, BossBarRenderer renderer) {
        Objects.requireNonNull(translationKey, "translationKey");
        // The id is prefixed with "key:", so calling again with the same key replaces the earlier
        // renderer; priority is fixed at 0 and a null renderer is rejected inside
        // registerByMatcher.
        registerByMatcher(
                "key:" + translationKey,
                boss -> {
                    // Matches only when these contents are TranslatableContents whose m_237508_()
                    // equals the key; any other contents type never matches.
                    ComponentContents content = boss.m_18861_().m_214077_();
                    return content instanceof TranslatableContents translatable
                            && translationKey.equals(translatable.m_237508_());
                },
                renderer,
                0
        );
    }

    /** 自定义匹配逻辑；同一渲染事件命中多个时，按 priority 降序取第一个。 */
    public static void registerByMatcher(
            String registrationId,
            Predicate<LerpingBossEvent> matcher,
            BossBarRenderer renderer,
            int priority
    ) {
        Objects.requireNonNull(registrationId, "registrationId");
        Objects.requireNonNull(matcher, "matcher");
        Objects.requireNonNull(renderer, "renderer");
        // Removing by id first means re-registering replaces an entry instead of duplicating it.
        REGISTRATIONS.removeIf(r -> r.id().equals(registrationId));
        REGISTRATIONS.add(new Registration(registrationId, priority, matcher, renderer));
        // The sort is stable, so equal priorities keep insertion order: adding a(0), b(5), c(0)
        // gives b, a, c, and re-registering a then moves it behind c.
        REGISTRATIONS.sort(Comparator.comparingInt(Registration::priority).reversed());
    }

    public static void unregister(String registrationId) {
        if (registrationId == null) {
            return;
        }
        // An unknown id is a no-op.
        REGISTRATIONS.removeIf(r -> r.id().equals(registrationId));
    }

    /** 暴露共享渐变追踪器，用于自定义时序控制。 */
    public static BossBarGaugeTracker sharedTracker() {
        return SHARED_TRACKER;
    }

    public static Path getConfigFile() {
        return HpsHotConfig.hpslibFile("bossbar.toml");
    }

    public static BossBarConfig config() {
        return hotConfig().get();
    }

    /** 取主开关配置的热加载容器。 */
    private static HpsHotConfig<BossBarConfig> hotConfig() {
        // Double-checked locking: the volatile field is read once into a local, and the lock is
        // taken only while it is still null, so HpsHotConfig is constructed at most once.
        HpsHotConfig<BossBarConfig> existing = hotConfig;
        if (existing != null) {
            return existing;
        }
        synchronized (HpsBossBar.class) {
            if (hotConfig == null) {
                hotConfig = new HpsHotConfig<>(
                        getConfigFile(),
                        DEFAULT_CONFIG_CONTENT,
                        BossBarConfig::defaults,
                        values -> new BossBarConfig(HpsHotConfig.parseBoolean(values.get("enabled"), true))
                );
            }
            return hotConfig;
        }
    }

    @SubscribeEvent
    public static void onBossBarProgress(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // Checked first so that with nothing registered or the switch off, no level lookup or
        // tracker work happens and vanilla rendering is untouched.
        if (REGISTRATIONS.isEmpty() || !config().enabled()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }

        // 跨维度/跨连接时清空渐变缓存，避免陈旧数据
        if (level != lastLevel) {
            // A new level object, even for the same dimension, resets every sample in the shared
            // tracker.
            lastLevel = level;
            SHARED_TRACKER.clear();
        }

        LerpingBossEvent boss = event.getBossEvent();
        // Iterates in priority order; registrations after the first match are never tested.
        for (Registration reg : REGISTRATIONS) {
            if (!reg.matcher().test(boss)) {
                continue;
            }

            float partialTick = mc.m_91296_();
            // Adds the fractional tick to a whole-tick count read from the level, so animation is
            // smooth between ticks; computed only once a registration matches.
            float renderTime = level.m_46467_() + partialTick;
            Context ctx = new Context(
                    event,
                    new HpsBossBarCanvas(event.getGuiGraphics()),
                    level,
                    renderTime,
                    partialTick
            );

            // Even when this returns false, the loop still ends, so a lower-priority matching
            // renderer gets no chance.
            boolean replaced = reg.renderer().render(ctx);
            if (replaced) {
                event.setCanceled(true);
            }
            return; // 按优先级只让第一个匹配的渲染器接管
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Nulling lastLevel guarantees the first event after reconnecting is treated as a level
        // change.
        lastLevel = null;
        SHARED_TRACKER.clear();
    }
}
