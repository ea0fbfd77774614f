/*
 * Extends tool stat and trait calculation in Tinkers' Construct so that, after MaterialStatsModule
 * has done its normal work, HpsMaterialProperties adds contributions per tool part. Both hooks run
 * at TAIL, so they add to builders the original method has already filled. Both run only when the
 * module also implements ToolPartsHook and the tool has materials.
 */
package org.hp.hpslib.mixin.tinkers;

import org.hp.hpslib.tinkers.material.HpsMaterialProperties;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.material.MaterialStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.ToolPartsHook;
import slimeknights.tconstruct.library.tools.helper.ModifierBuilder;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

@Mixin(value = MaterialStatsModule.class, remap = false)
public abstract class MaterialStatsModuleMixin {

    /**
     * Shadowed field of the module; applyPartStats receives it together with the part list and the
     * materials.
     */
    @Shadow
    @Final
    float[] scales;

    @Inject(method = "addToolStats", at = @At("TAIL"))
    private void hpslib$applyPartStats(IToolContext context, ModifierStatsBuilder builder, CallbackInfo ci) {
        // At runtime this is the target module, so the pattern match succeeds only for module
        // classes that also implement ToolPartsHook; the isEmpty guard skips tools that have no
        // materials.
        if (this instanceof ToolPartsHook parts && !context.getMaterials().isEmpty()) {
            HpsMaterialProperties.applyPartStats(parts.getParts(context.getDefinition()), context.getMaterials(), this.scales, builder);
        }
    }

    @Inject(method = "addTraits", at = @At("TAIL"))
    private void hpslib$applyPartTraits(ToolDefinition definition, MaterialNBT materials, ModifierBuilder builder, CallbackInfo ci) {
        // Same guard as for stats, so part stats and part traits are added for the same tools.
        if (this instanceof ToolPartsHook parts && !materials.isEmpty()) {
            HpsMaterialProperties.applyPartTraits(parts.getParts(definition), materials, builder);
        }
    }
}
