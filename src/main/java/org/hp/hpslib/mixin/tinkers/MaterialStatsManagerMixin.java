/*
 * Hooks the start of material stats loading in Tinkers' Construct so HpsMaterialProperties can act
 * on the raw JSON map before the manager builds stats from it. Because the injection runs at HEAD,
 * any changes applyStats makes to the map are what finishLoad then reads. The manager's
 * getStatType is passed as a lookup, so the helper resolves stat types the same way the manager
 * does.
 */
package org.hp.hpslib.mixin.tinkers;

import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.hp.hpslib.tinkers.material.HpsMaterialProperties;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsManager;

@Mixin(value = MaterialStatsManager.class, remap = false)
public abstract class MaterialStatsManagerMixin {

    @Inject(method = "finishLoad(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;)V", at = @At("HEAD"))
    private void hpslib$applyStatFormulas(Map<ResourceLocation, Map<ResourceLocation, JsonObject>> map, ResourceManager manager, CallbackInfo ci) {
        // The cast through Object gives a typed reference to the target manager, so its
        // getStatType can be bound as a method reference.
        MaterialStatsManager self = (MaterialStatsManager) (Object) this;
        HpsMaterialProperties.applyStats(map, manager, self::getStatType);
    }
}
