/*
 * Accessor into the Tinkers' Construct MaterialTraits.Builder, letting code outside the builder
 * read its defaultTraits list and its traitsPerStats map. Mixin generates the bodies, and callers
 * reach them by casting a builder to this interface.
 */
package org.hp.hpslib.mixin.tinkers;

import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

@Mixin(value = MaterialTraits.Builder.class, remap = false)
public interface MaterialTraitsBuilderAccessor {

    @Accessor("defaultTraits")
    List<ModifierEntry> hpslib$getDefaultTraits();

    @Accessor("traitsPerStats")
    Map<MaterialStatsId, List<ModifierEntry>> hpslib$getTraitsPerStats();
}
