// Stand-in for Minecraft's Blocks (hpslib build; not the real class): the few blocks the build uses.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {

    public static final Block AIR = new Block("air", Shapes.empty(), true);
    public static final Block STONE = new Block("stone", Shapes.block(), false);
    /** A bottom slab: solid up to half height. */
    public static final Block STONE_SLAB = new Block("stone_slab", Shapes.box(0.0D, 0.0D, 0.0D, 1.0D, 0.5D, 1.0D), false);
    /** Short grass: a block with no collision. */
    public static final Block GRASS = new Block("grass", Shapes.empty(), false);

    private Blocks() {
    }
}
