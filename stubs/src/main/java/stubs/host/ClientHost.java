// Host side (hpslib build; not game code): plays the game's client loop. It launches hpslib on
// the client, makes levels and the local player, and fires client ticks, frames (camera angles,
// level render stages, boss bars, GUI post-render), level changes and logout on the Forge bus in
// the order the game does.
package stubs.host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ClientHost {

    private static final int FONT_LINE_HEIGHT = 9;
    private static Minecraft client;
    private static Path configDir;

    /** The camera frames are drawn from; it follows the player's eyes in {@link #joinLevel}. */
    public static final Camera camera = new Camera();
    /** The boss bars the server has sent, drawn top to bottom each frame. */
    public static final List<LerpingBossEvent> bossEvents = new ArrayList<>();

    /** What one frame produced. */
    public record Frame(float yaw, float pitch, float roll, PoseStack poseStack, GuiGraphics gui,
                        List<LerpingBossEvent> vanillaBars) {
    }

    private ClientHost() {
    }

    /**
     * Launches hpslib on the client once per run (config in a temporary folder, which is put back
     * in force on each call) and installs the host's client, with no level yet.
     */
    public static Minecraft start() throws Exception {
        if (client == null) {
            configDir = Files.createTempDirectory("hpslib-client");
            ForgeHost.launch(Dist.CLIENT, configDir);
            client = MediaHost.client();
        }
        FMLPaths.CONFIGDIR.set(configDir);
        Minecraft.setInstance(client);
        client.paused = false;
        return client;
    }

    public static Path configDir() {
        return configDir;
    }

    /** Joins a new level with the player standing at the origin, and ticks once so the mod sees it. */
    public static ClientLevel joinLevel() {
        // No event marks the join here, while Forge's client posts
        // ClientPlayerNetworkEvent.LoggingIn when the player enters a world.
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0.0, 64.0, 0.0);
        level.addFreshEntity(player);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        camera.setup(new Vec3(0.0, 64.0 + 1.62, 0.0), 0.0F, 0.0F);
        bossEvents.clear();
        tick();
        return level;
    }

    /** One client tick: START, the level and sound engine (unless paused), END. */
    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (!mc.paused) {
            if (mc.f_91073_ != null) {
                mc.f_91073_.tickTime();
            }
            mc.soundManager.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    /**
     * One frame: camera angles, the level's render stages (with a level), then the HUD: each boss
     * bar's progress event (the vanilla bar is drawn unless cancelled) and the GUI post-render.
     */
    public static Frame frame(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        mc.frameTime = partialTick;
        ViewportEvent.ComputeCameraAngles angles =
                new ViewportEvent.ComputeCameraAngles(partialTick, camera.getYaw(), camera.getPitch(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        PoseStack poseStack = new PoseStack();
        if (mc.f_91073_ != null) {
            // Only three level render stages are posted here, while the game posts every stage in
            // turn (sky, each block layer, entities, particles, weather and the rest), so a
            // handler for any other stage never runs in this loop.
            for (RenderLevelStageEvent.Stage stage : List.of(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS,
                    RenderLevelStageEvent.Stage.AFTER_PARTICLES, RenderLevelStageEvent.Stage.AFTER_WEATHER)) {
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, partialTick, camera));
            }
        }
        GuiGraphics gui = new GuiGraphics();
        List<LerpingBossEvent> vanilla = new ArrayList<>();
        int y = 12;
        for (LerpingBossEvent boss : bossEvents) {
            CustomizeGuiOverlayEvent.BossEventProgress event = new CustomizeGuiOverlayEvent.BossEventProgress(
                    gui, boss, gui.m_280182_() / 2 - 91, y, 10 + FONT_LINE_HEIGHT);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                vanilla.add(boss);
            }
            y += event.getIncrement();
            if (y >= gui.m_280206_() / 3) {
                break;
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui, partialTick));
        return new Frame(angles.getYaw(), angles.getPitch(), angles.getRoll(), poseStack, gui, vanilla);
    }

    /** Moves the player to a new level (a dimension change or respawn), keeping its place. */
    public static ClientLevel changeLevel() {
        // No event is posted for this change, while in the game a respawn posts
        // ClientPlayerNetworkEvent.Clone with the old and new player.
        Minecraft mc = Minecraft.m_91087_();
        Vec3 pos = mc.f_91074_.m_20182_();
        ClientLevel level = new ClientLevel();
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        level.addFreshEntity(player);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        return level;
    }

    /** Leaves the world: the logging-out event, then no level or player. */
    public static void logout() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.f_91073_ = null;
        mc.f_91074_ = null;
        bossEvents.clear();
    }
}
