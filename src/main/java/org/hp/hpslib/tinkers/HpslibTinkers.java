/*
 * Connects hpslib's Tinkers' Construct content to the mod event bus. init registers the deferred
 * recipe serializer register and subscribes registerModifiers, so the structure eye modifier is
 * registered when Tinkers fires its modifier registration event. It also registers the material
 * properties network sync and adds the vanilla ender eye as a structure eye target with a
 * translation key. The tooltip hook is registered only on the physical client.
 */
package org.hp.hpslib.tinkers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.hp.hpslib.tinkers.material.MaterialPropertiesNetwork;
import org.hp.hpslib.tinkers.material.MaterialPropertiesTooltip;
import org.hp.hpslib.tinkers.structure.StructureEyeModifier;
import org.hp.hpslib.tinkers.structure.StructureEyeModifierRecipe;
import org.hp.hpslib.tinkers.structure.StructureEyeRegistry;

import slimeknights.mantle.recipe.helper.LoadableRecipeSerializer;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/**
 * Registration of everything Tinkers' Construct related.
 */
public final class HpslibTinkers {

    /**
     * Same id the modifier is registered under in registerModifiers, so other code can look the
     * modifier up by it.
     */
    public static final ModifierId STRUCTURE_EYE_MODIFIER = new ModifierId("hpslib", "structure_eye");

    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.RECIPE_SERIALIZERS, "hpslib");

    public static final RegistryObject<RecipeSerializer<StructureEyeModifierRecipe>> STRUCTURE_EYE_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("structure_eye", () -> LoadableRecipeSerializer.of(StructureEyeModifierRecipe.LOADER));

    private HpslibTinkers() {}

    public static void init(IEventBus modEventBus) {
        // The deferred register must be attached to the mod bus here, before registry events fire,
        // or the serializer held by STRUCTURE_EYE_RECIPE_SERIALIZER is never created.
        RECIPE_SERIALIZERS.register(modEventBus);
        modEventBus.addListener(HpslibTinkers::registerModifiers);
        MaterialPropertiesNetwork.register();
        StructureEyeRegistry.register(new ResourceLocation("minecraft", "ender_eye"),
                StructureTags.f_215882_, "structure_eye.hpslib.target.ender_eye");
        // Checked against the physical side, so a dedicated server never calls the tooltip
        // registration.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MaterialPropertiesTooltip.register();
        }
    }

    private static void registerModifiers(ModifierManager.ModifierRegistrationEvent event) {
        event.registerStatic(STRUCTURE_EYE_MODIFIER, new StructureEyeModifier());
    }
}
