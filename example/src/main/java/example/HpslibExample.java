package example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;

import org.hp.hpslib.tinkers.HpslibTinkers;
import org.hp.hpslib.tinkers.structure.StructureEyeRegistry;

import slimeknights.tconstruct.library.modifiers.ModifierManager;

import stubs.host.ForgeHost;

/**
 * Launches hpslib through the stand-in host, with Tinkers' Construct and Mantle loaded, and uses
 * it as a dependent mod would, printing what happened.
 */
public final class HpslibExample {

    private HpslibExample() {
    }

    public static void main(String[] args) throws Exception {
        Path configDir = Files.createDirectories(Path.of("target", "example-run", "config"));
        ForgeHost.launch(Dist.CLIENT, configDir, "tconstruct", "mantle");
        System.out.println("hpslib launched on " + Dist.CLIENT + " with tconstruct and mantle");

        ResourceLocation serializerId = HpslibTinkers.STRUCTURE_EYE_RECIPE_SERIALIZER.getId();
        System.out.println("recipe serializer " + serializerId + " registered: "
                + (BuiltInRegistries.f_256769_.m_7745_(serializerId) == HpslibTinkers.STRUCTURE_EYE_RECIPE_SERIALIZER.get()));
        System.out.println("modifier " + HpslibTinkers.STRUCTURE_EYE_MODIFIER + ": "
                + ModifierManager.getValue(HpslibTinkers.STRUCTURE_EYE_MODIFIER).getClass().getSimpleName());
        System.out.println("minecraft:ender_eye bound to "
                + StructureEyeRegistry.get(new ResourceLocation("minecraft", "ender_eye")));
    }
}
