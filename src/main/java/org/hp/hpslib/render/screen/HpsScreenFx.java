/*
 * Keeps four client-side full-screen overlays (flash, edge vignette, heartbeat pulse and colour
 * tint) as shared static levels that trigger calls raise, each client tick decays or eases, and
 * each GUI render draws. Triggers keep the larger of the current and new amount under LOCK. At
 * tick end the current levels are copied to prev values before decaying, so the render can blend
 * prev to current by partial tick. Vignette and tint also take hold targets that must be renewed
 * every tick or they fade out. Settings come from a lazily created hot-reloaded config, a world
 * change or logout resets all levels, and vignette and pulse share one lazily built radial texture
 * that is coloured at draw time.
 */
package org.hp.hpslib.render.screen;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.hp.hpslib.camera.HpsCameraShake;
import org.hp.hpslib.config.HpsHotConfig;
import org.hp.hpslib.media.DynamicTextureUtil;

/**
 * Registered on the Forge bus for the client dist only, so the three handlers below are invoked
 * without being called from elsewhere.
 */
@Mod.EventBusSubscriber(modid = "hpslib", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HpsScreenFx {

    /**
     * Side length of the square vignette texture; drawVignette stretches it over the whole GUI.
     */
    private static final int VIGNETTE_TEX_SIZE = 128;
    private static final ResourceLocation VIGNETTE_TEX_ID =
            new ResourceLocation("hpslib", "dynamic/soft_vignette");
    /**
     * Levels below this are snapped to zero on tick and skipped on render, so the multiplicative
     * decays below actually end instead of shrinking forever.
     */
    private static final float MIN_ACTIVE_THRESHOLD = 0.004F;
    /**
     * Passed to HpsHotConfig as the default file content; its keys match the ones parseConfig
     * looks up.
     */
    private static final String DEFAULT_CONFIG_CONTENT = """
            # HPSlib 全局屏幕后效配置 / HPSlib global screen FX configuration
            # 修改保存后约 0.5 秒自动生效，无需重启游戏 / Changes apply automatically within ~0.5s without restarting

            # 是否启用屏幕闪光、暗角与脉冲等全屏特效总开关
            # Master toggle for full-screen flash, vignette, and pulse effects
            enabled=true

            # 全局屏幕特效强度倍率（范围 0.0 ~ 1.5，默认 1.0）
            # Global screen FX intensity multiplier (range 0.0 ~ 1.5, default 1.0)
            intensity=1.0

            # 全屏闪光最大不透明度上限（范围 0.0 ~ 1.0，默认 0.75；光敏玩家可设为 0.0 或调低至 0.25）
            # Maximum full-screen flash opacity cap (range 0.0 ~ 1.0, default 0.75; set 0.0 for photosensitive safety)
            max_flash_alpha=0.75

            # 是否允许显示屏幕边缘暗角与心跳脉冲
            # Whether edge vignette and heartbeat pulse overlays are allowed
            allow_vignette=true
            allow_pulse=true
            """;

    /**
     * Guards every level, prev value, hold and colour below, so a trigger's level and colour
     * change together and the render reads one consistent snapshot.
     */
    private static final Object LOCK = new Object();
    /**
     * Level after the latest tick; prevFlash is the level before it, and the render blends between
     * the two.
     */
    private static float flash;
    private static float prevFlash;
    private static int flashRgb = 0xFFFFFF;
    private static float vignette;
    private static float prevVignette;
    /**
     * Largest sustainVignette amount seen since the last tick; onClientTick eases toward it, then
     * resets it to zero.
     */
    private static float holdVignette;
    private static int vignetteRgb = 0;
    private static float pulse;
    private static float prevPulse;
    private static int pulseRgb = 0x104060;
    private static float tint;
    private static float prevTint;
    private static float holdTint;
    private static int tintRgb = 0;
    /**
     * World seen on the previous tick, compared by identity to detect a world switch.
     */
    private static ClientLevel lastLevel;
    private static DynamicTexture vignetteTexture;
    /**
     * Volatile so the unlocked fast path in hotConfig() sees a fully built instance.
     */
    private static volatile HpsHotConfig<ScreenFxConfig> hotConfig;

    private HpsScreenFx() {
    }

    /**
     * Global screen FX settings loaded from {@link #getConfigFile()}.
     *
     * @param enabled        master switch for all screen FX layers
     * @param intensity      multiplier applied to tint, flash, vignette, and pulse alpha
     * @param maxFlashAlpha  cap for full-screen flash opacity (0–1)
     * @param allowVignette  when false, edge vignette is not rendered
     * @param allowPulse     when false, heartbeat pulse is not rendered
     */
    public record ScreenFxConfig(
            boolean enabled,
            float intensity,
            float maxFlashAlpha,
            boolean allowVignette,
            boolean allowPulse) {

        /** Default values. */
        public static ScreenFxConfig defaults() {
            // Same values as DEFAULT_CONFIG_CONTENT.
            return new ScreenFxConfig(true, 1.0F, 0.75F, true, true);
        }
    }

    /**
     * 触发全屏闪光。叠加取更大值。
     *
     * @param amount [0,1] —— 瞬时亮度；经 {@link ScreenFxConfig#maxFlashAlpha} 上限
     * @param rgb    闪光颜色 0xRRGGBB
     */
    public static void flash(float amount, int rgb) {
        // NaN, infinite and non-positive amounts are ignored.
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            return;
        }
        ScreenFxConfig cfg = config();
        // With the master switch off, or intensity or flash cap near zero, nothing would be
        // visible, so the state is left untouched.
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F || cfg.maxFlashAlpha() <= 0.0001F) {
            return;
        }
        final float clamped = Mth.m_14036_(amount, 0.0F, 1.0F);
        synchronized (LOCK) {
            // Stronger flash wins; a weaker one arriving while a stronger one decays is dropped,
            // colour included, while an equal one replaces the colour.
            if (clamped >= flash) {
                flash = clamped;
                // Raising prevFlash too makes the flash show at full strength on the next frame;
                // otherwise with prev 0 and flash 0.8 a frame at partial tick 0.5 would show only
                // 0.4.
                prevFlash = Math.max(prevFlash, clamped);
                // Alpha byte is masked off so the render can OR in its own alpha.
                flashRgb = rgb & 0x00FFFFFF;
            }
        }
    }

    /**
     * 按与玩家的距离衰减的全屏闪光。
     */
    public static void flashAt(Vec3 origin, double radius, float amount, int rgb) {
        // A null origin or a non-finite or non-positive radius is ignored.
        if (origin == null || !Double.isFinite(radius) || radius <= 0.0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is no distance to measure.
        if (mc.f_91074_ == null) {
            return;
        }
        double dist = Math.sqrt(mc.f_91074_.m_20238_(origin));
        double t = HpsCameraShake.distanceFalloff(dist, radius);
        // The amount is scaled by the falloff from HpsCameraShake; a zero or negative falloff
        // triggers nothing.
        if (t > 0.0) {
            flash((float) (amount * t), rgb);
        }
    }

    /**
     * 触发屏幕边缘暗角。叠加取更大值。
     *
     * @param amount [0,1] —— 边缘不透明度
     * @param rgb    暗角颜色 0xRRGGBB
     */
    public static void vignette(float amount, int rgb) {
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            return;
        }
        ScreenFxConfig cfg = config();
        if (!cfg.enabled() || !cfg.allowVignette() || cfg.intensity() <= 0.0001F) {
            return;
        }
        final float clamped = Mth.m_14036_(amount, 0.0F, 1.0F);
        synchronized (LOCK) {
            // Unlike flash, prevVignette is not raised, so the render ramps up from the old value
            // over the rest of the tick.
            if (clamped >= vignette) {
                vignette = clamped;
                vignetteRgb = rgb & 0x00FFFFFF;
            }
        }
    }

    /**
     * Sustained edge vignette target. Must be renewed every tick; the vignette eases toward it
     * and decays once it is no longer renewed.
     */
    public static void sustainVignette(float amount, int rgb) {
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            return;
        }
        ScreenFxConfig cfg = config();
        if (!cfg.enabled() || !cfg.allowVignette() || cfg.intensity() <= 0.0001F) {
            return;
        }
        final float clamped = Mth.m_14036_(amount, 0.0F, 1.0F);
        synchronized (LOCK) {
            // Only the target is set; the visible level moves toward it in onClientTick, and the
            // largest call within a tick wins.
            if (clamped >= holdVignette) {
                holdVignette = clamped;
                vignetteRgb = rgb & 0x00FFFFFF;
            }
        }
    }

    /**
     * 心跳/边缘脉冲。独立于暗角的专用通道。
     *
     * @param rgb 脉冲颜色 0xRRGGBB
     */
    public static void pulse(float amount, int rgb) {
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            return;
        }
        ScreenFxConfig cfg = config();
        if (!cfg.enabled() || !cfg.allowPulse() || cfg.intensity() <= 0.0001F) {
            return;
        }
        final float clamped = Mth.m_14036_(amount, 0.0F, 1.0F);
        synchronized (LOCK) {
            // Same stronger-wins rule as flash, with prevPulse raised so the pulse appears at
            // once.
            if (clamped >= pulse) {
                pulse = clamped;
                prevPulse = Math.max(prevPulse, clamped);
                pulseRgb = rgb & 0x00FFFFFF;
            }
        }
    }

    /**
     * 屏幕整体调色。多通道共享一个 tint；每 tick 向目标 lerp 平滑过渡。
     *
     * @param amount [0,0.65] —— 调色强度（视为目标，会缓动到此值）
     * @param rgb    整屏色相 0xRRGGBB
     */
    public static void sustainTint(float amount, int rgb) {
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            return;
        }
        ScreenFxConfig cfg = config();
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return;
        }
        // Tint targets are capped at 0.65, the same cap the render applies after intensity
        // scaling.
        final float clamped = Mth.m_14036_(amount, 0.0F, 0.65F);
        synchronized (LOCK) {
            if (clamped >= holdTint) {
                holdTint = clamped;
                tintRgb = rgb & 0x00FFFFFF;
            }
        }
    }

    /**
     * Zeroes levels, prev values and holds; colours are kept because they are only used together
     * with a non-zero level.
     */
    public static void clear() {
        synchronized (LOCK) {
            flash = 0.0F;
            prevFlash = 0.0F;
            vignette = 0.0F;
            prevVignette = 0.0F;
            holdVignette = 0.0F;
            pulse = 0.0F;
            prevPulse = 0.0F;
            tint = 0.0F;
            prevTint = 0.0F;
            holdTint = 0.0F;
        }
    }

    /** @return path of {@code screen_fx.toml} */
    public static Path getConfigFile() {
        return HpsHotConfig.hpslibFile("screen_fx.toml");
    }

    /** Returns the current screen FX config, hot-reloaded from {@link #getConfigFile()}. */
    public static ScreenFxConfig config() {
        return hotConfig().get();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // No world or player, for example on the title screen: reset so nothing carries into the
        // next world.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            lastLevel = null;
            clear();
            return;
        }
        // On a world switch the state is reset and the scene copy invalidated, and decay is
        // skipped for this tick.
        if (mc.f_91073_ != lastLevel) {
            lastLevel = mc.f_91073_;
            clear();
            HpsSceneCopy.invalidate();
            return;
        }
        // While paused the levels stay frozen.
        if (mc.m_91104_()) {
            return;
        }
        synchronized (LOCK) {
            // Snapshot before decay so the render can interpolate from these toward the decayed
            // values.
            prevFlash = flash;
            prevVignette = vignette;
            prevPulse = pulse;
            prevTint = tint;
            // Example: a flash of 1.0 goes 0.788, 0.618, 0.483 and so on, reaching zero on the
            // 13th tick.
            flash = Math.max(0.0F, flash * 0.80F - 0.012F);
            if (flash < MIN_ACTIVE_THRESHOLD) flash = 0.0F;
            // Sustained vignette/tint ease toward their per-tick target and decay once it is no longer renewed.
            if (holdVignette > 0.0F) {
                // Moves a quarter of the remaining gap each tick: from 0 toward a hold of 0.8 it
                // goes 0.2, 0.35, 0.4625.
                vignette = Mth.m_14179_(0.25F, vignette, holdVignette);
            } else {
                // Unrenewed, a vignette of 0.5 drops below the threshold after 38 ticks.
                vignette *= 0.88F;
            }
            if (vignette < MIN_ACTIVE_THRESHOLD) vignette = 0.0F;
            // Cleared so the target must be renewed every tick.
            holdVignette = 0.0F;
            // Pulse fades a little faster than flash, at 0.82 per tick minus 0.015.
            pulse = Math.max(0.0F, pulse * 0.82F - 0.015F);
            if (pulse < MIN_ACTIVE_THRESHOLD) pulse = 0.0F;
            if (holdTint > 0.0F) {
                // Tint eases more slowly than the vignette, 22% of the gap per tick.
                tint = Mth.m_14179_(0.22F, tint, holdTint);
            } else {
                tint *= 0.88F;
            }
            if (tint < MIN_ACTIVE_THRESHOLD) tint = 0.0F;
            holdTint = 0.0F;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // Stale scene copy must not feed later frames.
        HpsSceneCopy.invalidate();
        ScreenFxConfig cfg = config();
        // Disabled config draws nothing, but the levels still decay in onClientTick.
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return;
        }
        float pt = Mth.m_14036_(event.getPartialTick(), 0.0F, 1.0F);
        float curFlash;
        int curFlashRgb;
        float curVignette;
        int curVignetteRgb;
        float curPulse;
        int curPulseRgb;
        float curTint;
        int curTintRgb;
        // Values are copied under the lock so the drawing below runs without holding it.
        synchronized (LOCK) {
            curFlash = Mth.m_14179_(pt, prevFlash, flash);
            curFlashRgb = flashRgb;
            curVignette = Mth.m_14179_(pt, prevVignette, vignette);
            curVignetteRgb = vignetteRgb;
            curPulse = Mth.m_14179_(pt, prevPulse, pulse);
            curPulseRgb = pulseRgb;
            curTint = Mth.m_14179_(pt, prevTint, tint);
            curTintRgb = tintRgb;
        }
        // Nothing visible, so the drawing is skipped.
        if (curFlash < MIN_ACTIVE_THRESHOLD && curVignette < MIN_ACTIVE_THRESHOLD
                && curPulse < MIN_ACTIVE_THRESHOLD && curTint < MIN_ACTIVE_THRESHOLD) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        // Intensity up to 1.5 can boost a layer, but each one is capped afterwards: tint 0.65,
        // vignette 0.92, pulse 0.85, flash maxFlashAlpha.
        float scale = cfg.intensity();

        float tintAlpha = Mth.m_14036_(curTint * scale, 0.0F, 0.65F);
        if (tintAlpha >= MIN_ACTIVE_THRESHOLD) {
            // Example: tintAlpha 0.5 rounds to 128, giving alpha byte 0x80 above the 24-bit
            // colour.
            int argb = (Math.round(tintAlpha * 255.0F) << 24) | curTintRgb;
            graphics.m_280509_(0, 0, width, height, argb);
        }
        // The allow switches are checked again here, so turning one off in the config hides an
        // active layer on the next frame; tint has no switch of its own.
        if (cfg.allowVignette()) {
            float vigAlpha = Mth.m_14036_(curVignette * scale, 0.0F, 0.92F);
            if (vigAlpha >= MIN_ACTIVE_THRESHOLD) {
                drawVignette(graphics, width, height, curVignetteRgb, vigAlpha);
            }
        }
        if (cfg.allowPulse()) {
            float pulseAlpha = Mth.m_14036_(curPulse * scale, 0.0F, 0.85F);
            if (pulseAlpha >= MIN_ACTIVE_THRESHOLD) {
                // Pulse reuses the vignette texture with its own colour and alpha and is drawn
                // over the vignette.
                drawVignette(graphics, width, height, curPulseRgb, pulseAlpha);
            }
        }
        // Flash is drawn last so it covers all other layers; example: curFlash 1.0 at intensity
        // 1.5 is capped at 0.75, alpha byte 191.
        float flashAlpha = Mth.m_14036_(curFlash * scale, 0.0F, cfg.maxFlashAlpha());
        if (flashAlpha >= MIN_ACTIVE_THRESHOLD) {
            // Flat full-screen wash drawn over the HUD and world.
            int argb = (Math.round(flashAlpha * 255.0F) << 24) | curFlashRgb;
            graphics.m_280509_(0, 0, width, height, argb);
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Unlike a world switch, logout also releases the scene copy rather than only invalidating
        // it.
        lastLevel = null;
        clear();
        HpsSceneCopy.release();
    }

    /**
     * 绘制 4 边暗角——一张预烘培的居中径向渐变贴图，alpha 由中心向边缘 smoothstep 递增、(r,g,b) 为传入颜色。
     * 平滑、无色带。贴图惰性构建一次。
     */
    private static void drawVignette(GuiGraphics graphics, int width, int height, int rgb, float alpha) {
        // The texture is white with only alpha varying, so the requested colour is applied below
        // at draw time.
        ensureVignetteTexture();
        float r = ((rgb >>> 16) & 0xFF) / 255.0F;
        float g = ((rgb >>> 8) & 0xFF) / 255.0F;
        float b = (rgb & 0xFF) / 255.0F;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.m_280246_(r, g, b, alpha);
        // The whole 128x128 texture is stretched to the full GUI width and height.
        graphics.m_280411_(VIGNETTE_TEX_ID, 0, 0, width, height, 0.0F, 0.0F, VIGNETTE_TEX_SIZE, VIGNETTE_TEX_SIZE,
                VIGNETTE_TEX_SIZE, VIGNETTE_TEX_SIZE);
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /** 按需构建并上传居中径向渐变贴图（alpha = smoothstep 的环形渐变，中心透明、边缘不透明）。 */
    private static void ensureVignetteTexture() {
        // Built once and then reused for every later draw.
        if (vignetteTexture != null) {
            return;
        }
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, VIGNETTE_TEX_SIZE, VIGNETTE_TEX_SIZE, false);
        // Half of 127 is 63.5, so the outermost pixels map to exactly -1 and 1 and the gradient is
        // symmetric.
        final float half = (VIGNETTE_TEX_SIZE - 1) * 0.5F;
        for (int y = 0; y < VIGNETTE_TEX_SIZE; y++) {
            float ny = (y - half) / half;
            for (int x = 0; x < VIGNETTE_TEX_SIZE; x++) {
                float nx = (x - half) / half;
                float dist = Mth.m_14116_(nx * nx + ny * ny); // 0 中心 → 1 边缘中点
                // 内圈完全透明、外圈不透明，smoothstep 曲线平滑过渡
                float edge = Mth.m_14036_((dist - 0.52F) / 0.72F, 0.0F, 1.0F);
                float fade = edge * edge * (3.0F - 2.0F * edge);
                int alpha = Mth.m_14045_(Math.round(fade * 255.0F), 0, 255);
                DynamicTextureUtil.setPixelArgb(image, x, y, (alpha << 24) | 0x00FFFFFF);
            }
        }
        // Registered under VIGNETTE_TEX_ID so drawVignette can draw it by that id.
        vignetteTexture = DynamicTextureUtil.createDynamicTexture("hpslib_soft_vignette", image, true);
        Minecraft.m_91087_().m_91097_().m_118495_(VIGNETTE_TEX_ID, vignetteTexture);
    }

    private static HpsHotConfig<ScreenFxConfig> hotConfig() {
        // Fast path without locking; the synchronized block rechecks so only one HpsHotConfig is
        // ever created.
        HpsHotConfig<ScreenFxConfig> existing = hotConfig;
        if (existing != null) {
            return existing;
        }
        synchronized (HpsScreenFx.class) {
            if (hotConfig == null) {
                hotConfig = new HpsHotConfig<>(
                        getConfigFile(),
                        DEFAULT_CONFIG_CONTENT,
                        ScreenFxConfig::defaults,
                        HpsScreenFx::parseConfig);
            }
            return hotConfig;
        }
    }

    /**
     * Each key is parsed with its default as fallback, and the numeric keys also take the ranges
     * 0–1.5 and 0–1 listed in the default file.
     */
    private static ScreenFxConfig parseConfig(Map<String, String> values) {
        ScreenFxConfig defaults = ScreenFxConfig.defaults();
        boolean enabled = HpsHotConfig.parseBoolean(values.get("enabled"), defaults.enabled());
        float intensity = HpsHotConfig.parseFloat(values.get("intensity"), defaults.intensity(), 0.0F, 1.5F);
        float maxFlash = HpsHotConfig.parseFloat(values.get("max_flash_alpha"), defaults.maxFlashAlpha(), 0.0F, 1.0F);
        boolean allowVignette = HpsHotConfig.parseBoolean(values.get("allow_vignette"), defaults.allowVignette());
        boolean allowPulse = HpsHotConfig.parseBoolean(values.get("allow_pulse"), defaults.allowPulse());
        return new ScreenFxConfig(enabled, intensity, maxFlash, allowVignette, allowPulse);
    }
}
