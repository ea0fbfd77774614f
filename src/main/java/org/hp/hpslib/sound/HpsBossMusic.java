/*
 * Arbitrates client-side boss battle music: callers register requests keyed by a source, and each
 * END client tick onClientTick expires stale requests, picks one winner by highest priority then
 * smallest squared distance, and drives a single TrackSoundInstance. The track's own tick moves
 * its fade progress toward the target set by updateTarget, so a song switch fades the old track
 * out and starts the new one on a later tick, once the old track has been dropped. LOCK guards
 * REQUESTS, activeTrack and activeSoundEvent, which request/release callers and the tick handler
 * share. A level change, logout, a disabled config or zero volume clears everything through
 * stopAll, and settings come lazily from a hot-reloaded music.toml read by parseConfig.
 */
package org.hp.hpslib.sound;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.hpslib.config.HpsHotConfig;
import org.jetbrains.annotations.Nullable;

/**
 * HPSlib 统一 Boss 战斗音乐系统。
 *
 * 多个 Boss 可同时 request 同一首或不同音乐。
 * 由 priority 决策哪首当前播放（同 priority 下距离近者优先）。
 * 切换时通过音量 fade 实现平滑过渡，避免突兀掐断。
 *
 * 使用方式（Boss 端）：
 *   // 选好 SoundEvent 后：
 *   HpsBossMusic.request(boss, soundEvent, 100, 64D);  // 100 = 优先级（越大越优先）
 *   // Boss 死亡 / 卸载时：
 *   HpsBossMusic.release(boss);
 *
 * 多 Boss 同场时，自动选 priority 最高者播放；同 priority 下离玩家近者优先。
 *
 * 用户配置：music.toml 全局总开关 + 音量 + 过渡速度（独立文件）。
 */
@Mod.EventBusSubscriber(modid = "hpslib", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HpsBossMusic {

    /**
     * Boss 音乐配置：独立 music.toml，全局总开关 + 音量 + 过渡速度。
     */
    public record MusicConfig(
        boolean enabled,
        float volume,
        int fadeTicks
    ) {
        public static MusicConfig defaults() {
            // These values are the initial config and also the fallback that parseConfig passes
            // for each key.
            return new MusicConfig(true, 1.0F, 30);
        }
    }

    public static Path getConfigFile() {
        // The same path is handed to the HpsHotConfig built in hotConfig().
        return HpsHotConfig.hpslibFile("music.toml");
    }

    public static MusicConfig config() {
        // The first call builds the hot config holder, so later calls reuse it.
        return hotConfig().get();
    }

    /**
     * Written as the file's starting content; the ranges it documents match the bounds passed in
     * parseConfig.
     */
    private static final String DEFAULT_CONFIG_CONTENT = """
        # HPSlib 全局 Boss 战斗音乐配置 / HPSlib global boss music configuration
        # 修改保存后约 0.5 秒自动生效，无需重启游戏 / Changes apply automatically within ~0.5s without restarting

        # 是否启用由 HPSlib 统一仲裁的 Boss 战斗音乐
        # Master toggle for HPSlib-managed boss battle music
        enabled=true

        # 全局 Boss 音乐音量倍率（范围 0.0 ~ 2.0，默认 1.0；与原版音乐滑块相乘）
        # Global boss music volume multiplier (range 0.0 ~ 2.0, default 1.0)
        volume=1.0

        # 音乐淡入与淡出过渡刻数（范围 5 ~ 120，默认 30 刻约 1.5 秒）
        # Fade-in and fade-out duration in ticks (range 5 ~ 120, default 30 ticks)
        fade_ticks=30
        """;

    /**
     * stopAll takes a snapshot under this lock and stops the sound after releasing it, so the
     * sound manager call never runs while the lock is held.
     */
    private static final Object LOCK = new Object();

    /**
     * 单条活跃请求。每 tick 减 1 ttl，降到 0 自动移除（Boss 不再 request 即视为失效）。
     */
    private static final class ActiveRequest {
        final SoundEvent sound;
        final int priority;
        final double distanceSq;
        final boolean looping;
        /**
         * Mutable because onClientTick decrements it; only a new request for the same key restores
         * it, by replacing the whole entry.
         */
        int ttl;
        ActiveRequest(SoundEvent sound, int priority, double distanceSq, boolean looping, int ttl) {
            this.sound = sound;
            this.priority = priority;
            this.distanceSq = distanceSq;
            this.looping = looping;
            this.ttl = ttl;
        }
    }

    /**
     * 每次 request 重置的 ttl。Boss 不再 request 后约 10 tick (~0.5s) 请求失效，音乐随之淡出。
     */
    private static final int REQUEST_TTL_TICKS = 10;

    /**
     * 每 N tick 通过 MusicManager 停止一次原版音乐，防止其盖过 boss 音乐。
     */
    private static final int STOP_VANILLA_INTERVAL_TICKS = 10;

    /**
     * A repeated request with the same key overwrites the old entry, so each source holds at most
     * one request; the entity overload uses the UUID as key.
     */
    private static final Map<Object, ActiveRequest> REQUESTS = new HashMap<>();

    /**
     * activeSoundEvent always mirrors activeTrack's sound; every branch sets or clears the two
     * together.
     */
    @Nullable private static TrackSoundInstance activeTrack;
    @Nullable private static SoundEvent activeSoundEvent;
    /** 距离上次强制停原版的 tick 数。 */
    private static int ticksSinceVanillaSuppress = 0;
    /**
     * Compared by identity in onClientTick to detect a level change.
     */
    @Nullable private static ClientLevel lastLevel;

    // ==================== 公共 API ====================

    /**
     * Boss 用：登记一段音乐请求。
     *
     * @param boss      Boss 实体（用其 UUID 作 source key，每 Boss 一条）
     * @param sound     音乐
     * @param priority  优先级（越大越优先；多 Boss 同场时取最高）
     * @param maxRange  最大播放距离（玩家超过此距离不请求；<=0 = 无限）
     */
    public static void request(@Nullable Entity boss, @Nullable SoundEvent sound, int priority, double maxRange) {
        // Returns without registering when an argument is null or any of the three entity checks
        // fails.
        if (boss == null || sound == null || !boss.m_6084_() || boss.m_213877_() || boss.m_20067_()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Only counts a boss that is in the current client level, and only when a local player
        // exists.
        if (mc.f_91074_ == null || mc.f_91073_ == null || boss.m_9236_() != mc.f_91073_) {
            return;
        }
        double distSq = boss.m_20280_(mc.f_91074_);
        // Squared values are compared: maxRange 64 gives a limit of 4096, so a boss at distSq 5000
        // is skipped, and maxRange <= 0 turns the range check off.
        if (maxRange > 0 && distSq > maxRange * maxRange) {
            return;
        }
        // The entity path always requests looping playback.
        request(boss.m_20148_(), sound, priority, distSq, true);
    }

    /**
     * 通用重载：自定义 source key 与 looping 标志。
     */
    public static void request(Object sourceKey, @Nullable SoundEvent sound,
                               int priority, double distanceSq, boolean looping) {
        if (sourceKey == null || sound == null) {
            return;
        }
        synchronized (LOCK) {
            // Negative distances are clamped to 0, and ttl is reset to REQUEST_TTL_TICKS on every
            // call.
            REQUESTS.put(sourceKey, new ActiveRequest(sound, priority, Math.max(0, distanceSq),
                looping, REQUEST_TTL_TICKS));
        }
    }

    /**
     * Boss 卸载/死亡/不再 Boss 状态时调用。最后剩的来源也被 release 时音乐淡出。
     */
    public static void release(@Nullable Entity boss) {
        if (boss == null) return;
        // Uses the same UUID key as request, so it removes exactly that boss's entry.
        release(boss.m_20148_());
    }

    public static void release(@Nullable Object sourceKey) {
        if (sourceKey == null) return;
        synchronized (LOCK) {
            // The track is left alone here; if no request remains, the next tick finds no winner
            // and fades it out.
            REQUESTS.remove(sourceKey);
        }
    }

    /**
     * 立即停止当前 Boss 音乐（跳过 fade，用于世界切换、退出、调试重置等场景）。
     */
    public static void stopAll() {
        TrackSoundInstance toStop;
        synchronized (LOCK) {
            REQUESTS.clear();
            toStop = activeTrack;
            activeTrack = null;
            activeSoundEvent = null;
        }
        if (toStop != null) {
            // The instance is marked stopped first, then also passed to the sound manager's
            // m_120399_.
            toStop.forceStop();
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.m_91106_() != null) {
                mc.m_91106_().m_120399_(toStop);
            }
        }
    }

    /**
     * 检查当前是否有 Boss 音乐在播放。供外部查询。
     */
    public static boolean isPlaying() {
        synchronized (LOCK) {
            // True only while a track is held and its m_7801_ reports false.
            return activeTrack != null && !activeTrack.m_7801_();
        }
    }

    // ==================== 音乐播放实例 ====================

    /**
     * Boss 音乐 SoundInstance：
     * - 主 tick 在 HpsBossMusic.onClientTick 中调用 {@link #updateTarget} 设定淡入/淡出目标；
     * - 本类在自身 tick 中推进 fade 进度并应用音量。
     */
    private static final class TrackSoundInstance extends AbstractTickableSoundInstance {
        private final SoundEvent soundEvent;
        /**
         * Starting slightly above 0 keeps the track audible from its first tick; with fadeTicks 30
         * each tick adds about 0.033, reaching 1 after roughly 30 ticks.
         */
        private float fadeProgress = 0.02F;  // [0, 1]，0=完全静音 / 1=满音量
        private boolean fadingOut = false;
        private int fadeTicks;
        private float volumeMultiplier = 1.0F;

        TrackSoundInstance(SoundEvent sound, boolean looping, int fadeTicks, float volumeMultiplier) {
            super(sound, SoundSource.MUSIC, SoundInstance.m_235150_());
            this.soundEvent = sound;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            this.f_119582_ = true;
            this.f_119578_ = looping;
            this.f_119579_ = 0;
            // Clamping to at least 1 keeps the per-tick step 1/fadeTicks from dividing by zero.
            this.fadeTicks = Math.max(1, fadeTicks);
            this.volumeMultiplier = volumeMultiplier;
            this.fadeProgress = 0.02F;
            // 初始音量取微小非零值。
            this.f_119573_ = 0.02F * volumeMultiplier;
            this.f_119574_ = 1.0F;
        }

        @Override public boolean m_7767_() { return true; }
        @Override public boolean m_7784_() { return true; }

        /**
         * 由 HpsBossMusic 主 tick 设置淡入/淡出目标，本类 tick 仅按已设目标推进进度。
         */
        void updateTarget(boolean shouldFadeOut, int fadeTicks, float volumeMultiplier) {
            // Only records the targets; the progress itself moves in m_7788_.
            this.fadingOut = shouldFadeOut;
            this.fadeTicks = Math.max(1, fadeTicks);
            this.volumeMultiplier = volumeMultiplier;
        }

        /**
         * 强制停止：对外暴露受保护的 stop 方法。
         */
        void forceStop() {
            this.m_119609_();
        }

        @Override
        public void m_7788_() {
            // 按 fadingOut + fadeTicks + 当前 fadeProgress 推进一刻。
            float step = (1.0F) / (float) fadeTicks;
            // Half-speed switch fade with fadeTicks 30 uses 15, so step is about 0.067 and
            // progress falls from 1.0 to the 0.005 threshold in 15 ticks.
            if (fadingOut) {
                fadeProgress = Math.max(0.0F, fadeProgress - step);
                // The threshold stops the instance without waiting for float steps to hit exactly
                // zero, and onClientTick's stale check then drops it.
                if (fadeProgress <= 0.005F) {
                    this.f_119573_ = 0.0F;
                    this.m_119609_();
                    return;
                }
            } else {
                fadeProgress = Math.min(1.0F, fadeProgress + step);
            }
            // Volume is progress times the config multiplier, floored at 0.001; progress 0.5 with
            // multiplier 2.0 gives 1.0.
            this.f_119573_ = Math.max(0.001F, fadeProgress * volumeMultiplier);
        }
    }

    // ==================== 事件订阅 ====================

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase runs, so the logic runs once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level or player, everything stops and lastLevel is forgotten, so the next level
        // counts as new.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            lastLevel = null;
            stopAll();
            return;
        }
        // On a level change the tick only stops and returns; arbitration resumes on the following
        // tick.
        if (mc.f_91073_ != lastLevel) {
            lastLevel = mc.f_91073_;
            stopAll();
            return;
        }

        // 暂停时不更新。
        if (mc.m_91104_()) return;

        // 全局 disabled 或 0 音量：快速退出，但不积压 request。
        MusicConfig cfg = config();
        // Either this slider or the config volume near zero counts as silent.
        float mcMusicVol = mc.f_91066_.m_92147_(SoundSource.MUSIC);
        if (!cfg.enabled() || cfg.volume() <= 0.001F || mcMusicVol <= 0.001F) {
            // Requests are cleared even when nothing plays, so they do not pile up while music is
            // off.
            if (isPlaying()) stopAll();
            else synchronized (LOCK) { REQUESTS.clear(); }
            return;
        }

        // 决策胜者：遍历所有活跃请求，按 (priority ↓, distanceSq ↑) 选最高优先级。
        ActiveRequest winner = null;
        synchronized (LOCK) {
            Iterator<ActiveRequest> it = REQUESTS.values().iterator();
            while (it.hasNext()) {
                ActiveRequest req = it.next();
                // Trace: request sets ttl 10, each tick checks before decrementing, so ttl reaches
                // 0 on the tenth tick and the entry is removed on the eleventh unless renewed.
                if (req.ttl <= 0) {
                    it.remove();
                    continue;
                }
                req.ttl--;
                if (winner == null) {
                    winner = req;
                    continue;
                }
                // Priority 120 beats 100 at any distance; at equal priority 100, distSq 100 beats
                // 400; full ties keep whichever HashMap iteration reached first.
                if (req.priority > winner.priority) {
                    winner = req;
                } else if (req.priority == winner.priority && req.distanceSq < winner.distanceSq) {
                    winner = req;
                }
            }

            // 已停止、已播完或被声音系统丢弃的 TrackSoundInstance 残留引用清理——让下面的"切换音乐"分支能正常触发。
            if (activeTrack != null && (activeTrack.m_7801_() || !mc.m_91106_().m_120403_(activeTrack))) {
                // Dropping a stopped, finished or no-longer-tracked instance lets the start branch
                // below run, which completes a switch and restarts a finished non-looping song.
                activeTrack = null;
                activeSoundEvent = null;
            }

            if (winner == null) {
                // 无活跃 request（Boss 卸载/死亡/超范围）：让当前音乐淡出，不立即停。
                if (activeTrack != null) {
                    // With no winner the fade-out uses the full fadeTicks, not the halved switch
                    // speed.
                    activeTrack.updateTarget(true, cfg.fadeTicks(), cfg.volume());
                }
                return;
            }

            // 有胜者：决定淡入目标与切换策略。
            if (activeTrack != null && Objects.equals(activeSoundEvent, winner.sound)) {
                // 同一首歌继续：确保 target = 满音量（fade in / hold）。
                activeTrack.updateTarget(false, cfg.fadeTicks(), cfg.volume());
            } else if (activeTrack != null) {
                // 切到不同音乐：当前以 fade_ticks/2 刻淡出后停掉，之后的 tick 接续新音乐。
                activeTrack.updateTarget(true, Math.max(5, cfg.fadeTicks() / 2), cfg.volume());
            } else {
                // 第一次开始播放：直接建 instance 并投入 SoundManager。
                TrackSoundInstance newTrack = new TrackSoundInstance(winner.sound, winner.looping,
                    cfg.fadeTicks(), cfg.volume());
                // This start branch is reached with no track held, including the tick after an old
                // track faded out; with fadeTicks 30 the old song fades over 15 ticks, then the
                // new one fades in over 30.
                activeTrack = newTrack;
                activeSoundEvent = winner.sound;
                // 投递前停止原版音乐。
                mc.m_91397_().m_120186_();
                // The counter restarts so the periodic suppression is counted from this start.
                mc.m_91106_().m_120367_(newTrack);
                ticksSinceVanillaSuppress = 0;
            }
        }

        // 每 N tick 停止一次原版音乐，防止原版音乐接管
        ticksSinceVanillaSuppress++;
        // Only reached while a winner exists, since the no-winner branch returns early; the call
        // repeats every 10 ticks.
        if (ticksSinceVanillaSuppress >= STOP_VANILLA_INTERVAL_TICKS) {
            ticksSinceVanillaSuppress = 0;
            mc.m_91397_().m_120186_();
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing lastLevel makes the next level after logging back in count as a change.
        lastLevel = null;
        stopAll();
    }

    // ==================== 配置解析 ====================

    @Nullable private static volatile HpsHotConfig<MusicConfig> hotConfig;

    private static HpsHotConfig<MusicConfig> hotConfig() {
        // Double-checked locking: the volatile field is read once into a local, and the holder is
        // built at most once under the class lock.
        HpsHotConfig<MusicConfig> existing = hotConfig;
        if (existing != null) return existing;
        synchronized (HpsBossMusic.class) {
            if (hotConfig == null) {
                hotConfig = new HpsHotConfig<>(
                    getConfigFile(), DEFAULT_CONFIG_CONTENT,
                    MusicConfig::defaults, HpsBossMusic::parseConfig);
            }
            return hotConfig;
        }
    }

    private static MusicConfig parseConfig(Map<String, String> values) {
        MusicConfig defaults = MusicConfig.defaults();
        // Each key passes its default, and the numeric keys also pass bounds: 0.0 to 2.0 for
        // volume, 5 to 120 for fade_ticks.
        boolean enabled = HpsHotConfig.parseBoolean(values.get("enabled"), defaults.enabled());
        float volume = HpsHotConfig.parseFloat(values.get("volume"), defaults.volume(), 0.0F, 2.0F);
        int fadeTicks = HpsHotConfig.parseInt(values.get("fade_ticks"), defaults.fadeTicks(), 5, 120);
        return new MusicConfig(enabled, volume, fadeTicks);
    }

    /**
     * Only static members exist, so instances are never created.
     */
    private HpsBossMusic() {}
}
