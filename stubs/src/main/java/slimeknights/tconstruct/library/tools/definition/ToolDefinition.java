// Stand-in for Tinkers' Construct's ToolDefinition (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.definition;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.tools.definition.module.material.MaterialStatsModule;

/** A tool kind: its id and the module building stats and traits from its materials (if any). */
public class ToolDefinition {

    private final ResourceLocation id;
    @Nullable
    private final MaterialStatsModule materialModule;

    public ToolDefinition(ResourceLocation id, @Nullable MaterialStatsModule materialModule) {
        this.id = id;
        this.materialModule = materialModule;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Nullable
    public MaterialStatsModule getMaterialModule() {
        return materialModule;
    }
}
