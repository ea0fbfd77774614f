// Stand-in for Tinkers' Construct's ToolPartsHook (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.definition.module.material;

import java.util.List;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.part.IToolPart;

/** A module that names the parts a tool is built from. */
public interface ToolPartsHook {

    List<IToolPart> getParts(ToolDefinition definition);
}
