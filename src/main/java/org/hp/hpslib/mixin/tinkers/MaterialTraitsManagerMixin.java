/*
 * Hooks the start of material traits loading in Tinkers' Construct and passes each material's
 * trait builder to HpsMaterialProperties before finishLoad processes them. The shadowed
 * statTypeFallbacks map goes along, so the helper can consult the manager's fallback table for
 * stat types. Since the injection runs at HEAD, any builders the helper changes are the ones the
 * manager then builds from.
 */
package org.hp.hpslib.mixin.tinkers;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.hp.hpslib.tinkers.material.HpsMaterialProperties;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager;

@Mixin(value = MaterialTraitsManager.class, remap = false)
public abstract class MaterialTraitsManagerMixin {

    /**
     * Final in the manager, so this mixin only reads the reference and never replaces it.
     */
    @Shadow
    @Final
    private Map<MaterialStatsId, MaterialStatsId> statTypeFallbacks;

    @Inject(method = "finishLoad(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;)V", at = @At("HEAD"))
    private void hpslib$applyTraitFormulas(Map<ResourceLocation, MaterialTraits.Builder> map, ResourceManager manager, CallbackInfo ci) {
        HpsMaterialProperties.applyTraits(map, manager, this.statTypeFallbacks);
    }
}
