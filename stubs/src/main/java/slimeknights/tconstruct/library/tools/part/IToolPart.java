// Stand-in for Tinkers' Construct's IToolPart (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.part;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/** A material item a tool is built from; its stat type says which of the material's stats it uses. */
public interface IToolPart extends IMaterialItem {

    MaterialStatsId getStatType();
}
