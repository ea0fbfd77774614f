// Stand-in for Tinkers' Construct's PartStatsModule (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.definition.module.material;

import java.util.List;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.part.IToolPart;

/** The material module of a tool made from parts: each part's stat type reads its material. */
public class PartStatsModule extends MaterialStatsModule implements ToolPartsHook {

    private final List<IToolPart> parts;

    public PartStatsModule(List<IToolPart> parts, float[] scales) {
        super(parts.stream().map(IToolPart::getStatType).toList(), scales);
        this.parts = List.copyOf(parts);
    }

    @Override
    public List<IToolPart> getParts(ToolDefinition definition) {
        return parts;
    }
}
