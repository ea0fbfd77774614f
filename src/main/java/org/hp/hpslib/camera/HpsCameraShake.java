/*
 * Callers add trauma or timed pulses, optionally scaled by the local player's distance from a
 * point. All mutable shake state sits behind LOCK, so the trigger methods and the client tick and
 * render handlers see it consistently. At the end of each client tick, trauma decays and pulses
 * count down, and everything is cleared when the level changes or the player logs out. Each
 * camera-angle event interpolates trauma by partial tick and merges it with the pulses. It then
 * scales the result by the configured intensity and per-axis caps and offsets the angles with
 * fixed-frequency sine mixes driven by elapsed ticks plus a random phase.
 */
package org.hp.hpslib.camera;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.hpslib.Hpslib;
import org.hp.hpslib.config.HpsHotConfig;

/**
 * 全局镜头震动系统：每 tick 按比例衰减的 trauma 与多段定时脉冲按平方和合并，
 * 叠加到相机的偏航/俯仰/翻滚上。
 *
 * <p>配置经 {@link HpsHotConfig} 在运行时热更新，文件由 {@link #getConfigFile()} 给出。</p>
 */
@net.minecraftforge.fml.common.Mod.EventBusSubscriber(modid = Hpslib.MOD_ID,
        value = Dist.CLIENT,
        bus = net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.FORGE)
public final class HpsCameraShake {

    /**
     * Multiplier applied on each active tick: trauma 1.0 falls to about 0.175 after 10 ticks and
     * drops under MIN_ACTIVE_THRESHOLD after 40, where it is zeroed.
     */
    private static final float TRAUMA_DECAY_PER_TICK = 0.84F;

    /**
     * At or below this, trauma counts as idle and raw amplitudes give no camera offset; the same
     * test decides when the phase seed is renewed.
     */
    private static final float MIN_ACTIVE_THRESHOLD = 0.001F;

    /**
     * Cap on simultaneous pulses; past it, shake() either replaces the weakest pulse or drops the
     * new one.
     */
    private static final int MAX_ACTIVE_PULSES = 16;

    /**
     * Handed to HpsHotConfig as the file's default text; its keys match the ones parseConfigMap
     * reads.
     */
    private static final String DEFAULT_CONFIG_CONTENT = """
            # HPSlib 全局镜头震动配置 / HPSlib global camera shake configuration
            # 修改保存后约 0.5 秒自动生效，无需重启游戏 / Changes apply automatically within ~0.5s without restarting

            # 是否启用屏幕震动总开关（设为 false 可一键关闭所有接入 HPSlib 模组的镜头晃动）
            # Master toggle for camera shake (set to false to disable shake from all HPSlib-powered mods)
            enabled=true

            # 全局屏震强度倍率（范围 0.0 ~ 2.0，默认 1.0；晕 3D 玩家可调低或设为 0.0）
            # Global camera shake intensity multiplier (range 0.0 ~ 2.0, default 1.0)
            intensity=1.0

            # 单次偏移的偏航/俯仰/翻滚最大角度上限（角度值，防止多个 Boss 同屏触发震动时叠加失控）
            # Maximum yaw / pitch / roll offset caps in degrees (prevents excessive stacking when multiple bosses act together)
            max_yaw_degrees=2.4
            max_pitch_degrees=1.8
            # 将 max_roll_degrees 设为 0.0 可单独关闭容易导致晕眩的画面倾斜晃动
            # Set max_roll_degrees to 0.0 to disable screen tilt/roll while keeping subtle yaw/pitch recoil
            max_roll_degrees=1.5
            """;

    /**
     * One shake() request, whose amplitude eases out quadratically from strength to zero as
     * remaining counts down.
     */
    private static final class TimedPulse {

        final float strength;

        final int duration;

        /**
         * Ticks left, decremented by tickStep; the pulse is removed once this reaches 0.
         */
        int remaining;

        TimedPulse(float strength, int duration) {
            this.strength = strength;
            this.duration = duration;
            this.remaining = duration;
        }

        /**
         * Fraction of life left, moved back by partialTick for smooth frames, then squared:
         * strength 1, duration 20, remaining 10 and partialTick 0.5 give t 0.475 and amplitude
         * about 0.226.
         */
        float amplitude(float partialTick) {
            float t = Mth.m_14036_((remaining - partialTick) / duration, 0F, 1F);
            return strength * t * t;
        }
    }

    /**
     * Guards PULSES, trauma, prevTrauma, elapsedTicks and phaseSeed together.
     */
    private static final Object LOCK = new Object();

    private static final List<TimedPulse> PULSES = new ArrayList<>();

    /**
     * Current trauma in [0, 1]; it is squared before use, so 0.5 yields amplitude 0.25.
     */
    private static float trauma;

    /**
     * Trauma as of the previous tick, used as the start point when render frames interpolate.
     */
    private static float prevTrauma;

    /**
     * Advances only on ticks when shake is active, and feeds the wave time.
     */
    private static long elapsedTicks;

    /**
     * Random offset added to the wave time so separate shake bursts do not start from the same
     * point of the waveform.
     */
    private static double phaseSeed;

    /**
     * Level seen on the last tick; a different level triggers clear().
     */
    private static ClientLevel lastLevel;

    /** 配置观察者；首次访问 {@link #config()} 时懒加载。 */
    private static volatile HpsHotConfig<ShakeConfig> hotConfig;

    private HpsCameraShake() {
    }

    /**
     * 一次性读取的镜头震动配置：值对象。
     *
     * @param enabled         主开关；{@code false} 时所有震动入口直接短路，不消耗任何计算。
     * @param intensity       全局屏震强度倍率，与合并后的原始振幅相乘。
     * @param maxYawDegrees   单次偏移最大偏航角度（绕 Y 轴水平摇摆）。
     * @param maxPitchDegrees 单次偏移最大俯仰角度（抬头/低头）。
     * @param maxRollDegrees  单次偏移最大翻滚角度（画面倾斜）。
     */
    public record ShakeConfig(boolean enabled, float intensity,
                              float maxYawDegrees, float maxPitchDegrees, float maxRollDegrees) {
        /**
         * These values match DEFAULT_CONFIG_CONTENT and serve as the fallbacks in parseConfigMap.
         */
        public static ShakeConfig defaults() {
            return new ShakeConfig(true, 1.0F,
                    2.4F, 1.8F, 1.5F);
        }
    }

    // ===== 触发入口 =====

    /** 通用：传入 trauma 增量，全局同屏震动。 */
    public static void addTrauma(float amount) {
        // Rejects NaN, infinities and non-positive amounts.
        if (!Float.isFinite(amount) || amount <= 0F) {
            return;
        }
        ShakeConfig cfg = config();
        // An intensity at or below 0.0001 is treated like a disabled system, as in shake and the
        // render path.
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return;
        }
        synchronized (LOCK) {
            // The seed is renewed only when starting from idle, so a shake already in progress
            // does not jump mid-motion.
            if (trauma <= MIN_ACTIVE_THRESHOLD && PULSES.isEmpty()) {
                refreshPhaseSeed();
            }
            // Saturates at 1: trauma 0.8 plus 0.5 gives 1.0.
            trauma = Mth.m_14036_(trauma + amount, 0F, 1F);
            // 新增的 trauma 立即生效，避免渲染期插值从较低的旧值渐入
            if (prevTrauma < trauma) {
                prevTrauma = trauma;
            }
        }
    }

    /** 通用：按距离衰减的全局 trauma 输入。 */
    public static void shakeAt(Vec3 origin, double radius, float amount) {
        if (origin == null) {
            return;
        }
        shakeAt(origin.f_82479_, origin.f_82480_, origin.f_82481_, radius, amount);
    }

    public static void shakeAt(double x, double y, double z, double radius, float amount) {
        if (!Float.isFinite(amount) || amount <= 0F || !Double.isFinite(radius) || radius <= 0D) {
            return;
        }
        // With radius 10 and the player 4 blocks away, scale is 0.6, so amount 0.5 adds 0.3
        // trauma; with no player or out of range, scale is 0 and nothing is added.
        double scale = playerDistanceFalloff(x, y, z, radius);
        if (scale > 0D) {
            addTrauma((float) (amount * scale));
        }
    }

    // ===== 多段脉冲 =====

    /** 第三方模组入口：在当前 trauma 之上叠加一段独立 (strength, durationTicks) 脉冲。 */
    public static void shake(float strength, int durationTicks) {
        if (!Float.isFinite(strength) || strength <= 0F || durationTicks <= 0) {
            return;
        }
        ShakeConfig cfg = config();
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return;
        }
        // Pulses may go past trauma's ceiling of 1 up to 1.5, but the merged amplitude is still
        // capped at 1 before intensity applies.
        float clampedStrength = Mth.m_14036_(strength, 0F, 1.5F);
        synchronized (LOCK) {
            if (trauma <= MIN_ACTIVE_THRESHOLD && PULSES.isEmpty()) {
                refreshPhaseSeed();
            }
            // When the list is full, the new pulse competes with the weakest existing one instead
            // of growing the list.
            if (PULSES.size() >= MAX_ACTIVE_PULSES) {
                replaceWeakestPulse(clampedStrength, durationTicks);
            } else {
                PULSES.add(new TimedPulse(clampedStrength, durationTicks));
            }
        }
    }

    public static void shakeAt(Vec3 origin, double radius, float strength, int durationTicks) {
        if (origin == null) {
            return;
        }
        shakeAt(origin.f_82479_, origin.f_82480_, origin.f_82481_, radius, strength, durationTicks);
    }

    public static void shakeAt(double x, double y, double z, double radius, float strength, int durationTicks) {
        if (!Float.isFinite(strength) || strength <= 0F || durationTicks <= 0
                || !Double.isFinite(radius) || radius <= 0D) {
            return;
        }
        double scale = playerDistanceFalloff(x, y, z, radius);
        if (scale > 0D) {
            // Only strength is scaled by distance; the duration is kept.
            shake((float) (strength * scale), durationTicks);
        }
    }

    /** 中心衰减因子：线性衰减至 0；超出 radius 返回 0。 */
    public static double distanceFalloff(double distance, double radius) {
        // Non-finite input, a non-positive radius, or a distance equal to or beyond the radius all
        // give 0.
        if (!Double.isFinite(distance) || !Double.isFinite(radius) || radius <= 0D || distance >= radius) {
            return 0D;
        }
        // Linear: distance 2.5 within radius 10 yields 0.75; zero or negative distance yields the
        // full 1.
        return distance <= 0D ? 1D : (1D - distance / radius);
    }

    // ===== 状态查询 + 清理 =====

    public static boolean isShaking() {
        synchronized (LOCK) {
            return trauma > MIN_ACTIVE_THRESHOLD || !PULSES.isEmpty();
        }
    }

    /**
     * Applies the same merge, cap and intensity as the render path, without the per-axis degree
     * caps; it returns 0 when idle or disabled.
     */
    public static float currentAmplitude(float partialTick) {
        float raw = computeRawAmplitude(partialTick);
        if (raw <= MIN_ACTIVE_THRESHOLD) {
            return 0F;
        }
        ShakeConfig cfg = config();
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return 0F;
        }
        // A raw amplitude above 1 from stacked pulses is cut to 1, then an intensity of up to 2
        // can raise it to 2.
        return Math.min(1F, raw) * cfg.intensity();
    }

    /** 重置 trauma 与全部脉冲，仅影响视觉层。 */
    public static void clear() {
        // elapsedTicks and phaseSeed are left as they are; since the state is now idle, the next
        // trigger renews the seed.
        synchronized (LOCK) {
            trauma = 0F;
            prevTrauma = 0F;
            PULSES.clear();
        }
    }

    // ===== 配置文件（运行时热更新） =====

    /** 配置文件入口：经 {@link HpsHotConfig#hpslibFile(String)} 解析 {@code camera.toml}。 */
    public static Path getConfigFile() {
        return HpsHotConfig.hpslibFile("camera.toml");
    }

    /** 读取最新一次缓存的 {@link ShakeConfig}；首次调用时懒加载。 */
    public static ShakeConfig config() {
        return hotConfig().get();
    }

    /**
     * Double-checked lazy init: the volatile field is read once without locking, and the class
     * lock ensures only one HpsHotConfig is built.
     */
    private static HpsHotConfig<ShakeConfig> hotConfig() {
        HpsHotConfig<ShakeConfig> existing = hotConfig;
        if (existing != null) {
            return existing;
        }
        synchronized (HpsCameraShake.class) {
            if (hotConfig == null) {
                hotConfig = new HpsHotConfig<>(
                        getConfigFile(),
                        DEFAULT_CONFIG_CONTENT,
                        ShakeConfig::defaults,
                        HpsCameraShake::parseConfigMap
                );
            }
            return hotConfig;
        }
    }

    // ===== 事件订阅 =====

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acts only in the END phase, so trauma decays once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // With no level or player, all state is dropped so shake never carries over into menus.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            lastLevel = null;
            clear();
            return;
        }
        // On a level switch the stale shake is cleared and this tick's decay is skipped.
        if (mc.f_91073_ != lastLevel) {
            lastLevel = mc.f_91073_;
            clear();
            return;
        }
        // Skipping tickStep here freezes trauma and pulse countdowns while this holds; the camera
        // handler checks the same flag, so no offset shows meanwhile.
        if (mc.m_91104_()) {
            return;
        }
        tickStep();
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_() || mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        float partialTick = (float) event.getPartialTick();
        final float raw;
        final double time;
        // Amplitude and wave time are read together under the lock so both come from the same tick
        // state; the config lookup and trigonometry run outside it.
        synchronized (LOCK) {
            if (trauma <= MIN_ACTIVE_THRESHOLD && PULSES.isEmpty()) {
                return;
            }
            raw = computeRawAmplitudeLocked(partialTick);
            // Ticks plus the partial frame plus the seed keep the waves continuous between ticks.
            time = elapsedTicks + partialTick + phaseSeed;
        }
        if (raw <= MIN_ACTIVE_THRESHOLD) {
            return;
        }
        ShakeConfig cfg = config();
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return;
        }
        // Each wave's two terms sum to at most 1 in magnitude, so offsets stay within amplitude
        // times the cap: raw 0.65 at intensity 1 with maxYawDegrees 2.4 moves yaw by at most 1.56
        // degrees.
        float amplitude = Math.min(1F, raw) * cfg.intensity();
        // yaw/pitch/roll 各用一组独立的两段式正弦叠加 + 不同相位，避免三轴同步共振
        float yawWave = (float) (0.65D * Math.sin(time * 2.71D)
                + 0.35D * Math.sin(time * 5.17D + 1.3D));
        float pitchWave = (float) (0.65D * Math.cos(time * 3.13D + 0.7D)
                + 0.35D * Math.sin(time * 6.07D + 2.4D));
        float rollWave = (float) (0.65D * Math.sin(time * 2.19D + 1.9D)
                + 0.35D * Math.cos(time * 4.61D + 0.4D));
        // The offsets are added to the angles as they arrive in the event, rather than replacing
        // them.
        event.setYaw(event.getYaw() + yawWave * amplitude * cfg.maxYawDegrees());
        event.setPitch(event.getPitch() + pitchWave * amplitude * cfg.maxPitchDegrees());
        event.setRoll(event.getRoll() + rollWave * amplitude * cfg.maxRollDegrees());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logging out clears the state directly, in addition to the tick-time level check, so
        // nothing carries into the next session.
        lastLevel = null;
        clear();
    }

    // ===== 内部：tick 与插值 =====

    static void tickStep() {
        synchronized (LOCK) {
            // When idle, the tick does nothing, which also keeps elapsedTicks frozen.
            if (trauma <= MIN_ACTIVE_THRESHOLD && PULSES.isEmpty()) {
                return;
            }
            elapsedTicks++;
            // The snapshot is taken before decay, so frames within this tick interpolate from the
            // old value to the new one.
            prevTrauma = trauma;
            trauma *= TRAUMA_DECAY_PER_TICK;
            // Snaps the tail to zero so the idle checks can fire; otherwise repeated
            // multiplication would only approach zero.
            if (trauma <= MIN_ACTIVE_THRESHOLD) {
                trauma = 0F;
                prevTrauma = 0F;
            }
            Iterator<TimedPulse> it = PULSES.iterator();
            while (it.hasNext()) {
                TimedPulse pulse = it.next();
                // A pulse with duration 1 is removed on the first tick after it is added.
                pulse.remaining--;
                if (pulse.remaining <= 0) {
                    it.remove();
                }
            }
        }
    }

    private static float computeRawAmplitude(float partialTick) {
        synchronized (LOCK) {
            return computeRawAmplitudeLocked(partialTick);
        }
    }

    /**
     * The caller must already hold LOCK.
     */
    private static float computeRawAmplitudeLocked(float partialTick) {
        float clampedPt = Mth.m_14036_(partialTick, 0F, 1F);
        float interpTrauma = Mth.m_14179_(clampedPt, prevTrauma, trauma);
        float traumaAmp = interpTrauma * interpTrauma;
        // Trauma and pulses combine as a root of squares: trauma 0.5 (amplitude 0.25) with a pulse
        // at 0.6 gives sqrt(0.0625 + 0.36), about 0.65, which is less than their plain sum.
        double sumSq = (double) traumaAmp * traumaAmp;
        for (int i = 0; i < PULSES.size(); i++) {
            float pulseAmp = PULSES.get(i).amplitude(clampedPt);
            sumSq += (double) pulseAmp * pulseAmp;
        }
        return sumSq <= 0D ? 0F : (float) Math.sqrt(sumSq);
    }

    /**
     * Runs with LOCK held and PULSES full. It compares each pulse's current amplitude at
     * partialTick 0 against the new strength, and if the new strength is below all of them the new
     * pulse is dropped.
     */
    private static void replaceWeakestPulse(float strength, int durationTicks) {
        int weakestIndex = -1;
        float weakestAmp = Float.MAX_VALUE;
        for (int i = 0; i < PULSES.size(); i++) {
            float amp = PULSES.get(i).amplitude(0F);
            if (amp < weakestAmp) {
                weakestAmp = amp;
                weakestIndex = i;
            }
        }
        if (weakestIndex >= 0 && strength >= weakestAmp) {
            PULSES.set(weakestIndex, new TimedPulse(strength, durationTicks));
        }
    }

    private static void refreshPhaseSeed() {
        long nanos = System.nanoTime();
        // Keeps the low 16 bits of the nano clock and scales them by 0.01, giving a seed between 0
        // and 655.35 ticks.
        phaseSeed = (nanos & 0xFFFFL) * 0.01D;
    }

    private static double playerDistanceFalloff(double x, double y, double z, double radius) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return 0D;
        }
        // Squared distances are compared first so points beyond the radius never need a square
        // root.
        double distSq = mc.f_91074_.m_20275_(x, y, z);
        if (distSq >= radius * radius) {
            return 0D;
        }
        return distanceFalloff(Math.sqrt(distSq), radius);
    }

    /**
     * Each key is parsed with its default value and the bounds passed to HpsHotConfig: 0 to 2 for
     * intensity and 0 to 15 degrees for each angle cap.
     */
    private static ShakeConfig parseConfigMap(Map<String, String> values) {
        ShakeConfig defaults = ShakeConfig.defaults();
        boolean enabled = HpsHotConfig.parseBoolean(values.get("enabled"), defaults.enabled());
        float intensity = HpsHotConfig.parseFloat(values.get("intensity"), defaults.intensity(), 0F, 2F);
        float maxYaw = HpsHotConfig.parseFloat(values.get("max_yaw_degrees"), defaults.maxYawDegrees(), 0F, 15F);
        float maxPitch = HpsHotConfig.parseFloat(values.get("max_pitch_degrees"), defaults.maxPitchDegrees(), 0F, 15F);
        float maxRoll = HpsHotConfig.parseFloat(values.get("max_roll_degrees"), defaults.maxRollDegrees(), 0F, 15F);
        return new ShakeConfig(enabled, intensity, maxYaw, maxPitch, maxRoll);
    }
}
