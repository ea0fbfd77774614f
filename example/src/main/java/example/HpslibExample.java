/*
 * Launches the library with Tinkers' Construct and Mantle marked as loaded, prints whether the
 * recipe serializer, the modifier and the ender eye binding came out of that launch, and then
 * plays a short client session. The session joins a level, starts a shake and a flash, and prints
 * three frames of camera angles and GUI draw counts. The launch has to come first, since every
 * lookup after it reads what the launch registered.
 */
package example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;

import org.hp.hpslib.camera.HpsCameraShake;
import org.hp.hpslib.render.screen.HpsScreenFx;
import org.hp.hpslib.tinkers.HpslibTinkers;
import org.hp.hpslib.tinkers.structure.StructureEyeRegistry;

import slimeknights.tconstruct.library.modifiers.ModifierManager;

import stubs.host.ClientHost;
import stubs.host.ForgeHost;
import stubs.host.MediaHost;

/**
 * Launches hpslib through the stand-in host, with Tinkers' Construct and Mantle loaded, and uses
 * it as a dependent mod would, printing what happened.
 */
public final class HpslibExample {

    private HpslibExample() {
    }

    public static void main(String[] args) throws Exception {
        // Creating the directories first gives the launch a config folder, and the call also
        // succeeds when they already exist.
        Path configDir = Files.createDirectories(Path.of("target", "example-run", "config"));
        ForgeHost.launch(Dist.CLIENT, configDir, "tconstruct", "mantle");
        System.out.println("hpslib launched on " + Dist.CLIENT + " with tconstruct and mantle");

        ResourceLocation serializerId = HpslibTinkers.STRUCTURE_EYE_RECIPE_SERIALIZER.getId();
        System.out.println("recipe serializer " + serializerId + " registered: "
                + (BuiltInRegistries.f_256769_.m_7745_(serializerId) == HpslibTinkers.STRUCTURE_EYE_RECIPE_SERIALIZER.get()));
        System.out.println("modifier " + HpslibTinkers.STRUCTURE_EYE_MODIFIER + ": "
                + ModifierManager.getValue(HpslibTinkers.STRUCTURE_EYE_MODIFIER).getClass().getSimpleName());
        System.out.println("minecraft:ender_eye bound to "
                + StructureEyeRegistry.get(new ResourceLocation("minecraft", "ender_eye")).structureTag().location());

        // The client joins a level; a boss fight shakes the camera and flashes the screen.
        Minecraft.setInstance(MediaHost.client());
        // The client instance is set before joining, so the level and the effects below have a
        // client to act on.
        ClientHost.joinLevel();
        HpsCameraShake.shake(0.8F, 20);
        HpsScreenFx.flash(0.6F, 0xFFFFFF);
        // The loop samples at ticks 1, 11 and 21: it advances 1 tick the first time and 10 after
        // that, so the total ticks run always equals the printed count.
        for (int tick = 1; tick <= 30; tick += 10) {
            ClientHost.ticks(tick == 1 ? 1 : 10);
            ClientHost.Frame frame = ClientHost.frame(0.5F);
            System.out.printf("after %d ticks: camera yaw %+.2f pitch %+.2f roll %+.2f, %d GUI draw calls%n",
                    tick, frame.yaw(), frame.pitch(), frame.roll(), frame.gui().calls().size());
        }
        System.out.println("config files written: " + String.join(", ", configDir.resolve("hpslib").toFile().list()));
    }
}
