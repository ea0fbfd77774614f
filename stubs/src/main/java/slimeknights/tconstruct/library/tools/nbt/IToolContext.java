// Stand-in for Tinkers' Construct's IToolContext (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.nbt;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;

/** What a tool's stats are built from: its definition and materials. */
public interface IToolContext {

    ToolDefinition getDefinition();

    MaterialNBT getMaterials();
}
