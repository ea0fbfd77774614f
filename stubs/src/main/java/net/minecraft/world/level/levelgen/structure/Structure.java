// Stand-in for Minecraft's Structure (hpslib build; not the real class).
package net.minecraft.world.level.levelgen.structure;

/** A kind of structure the world generator places; the stand-in level keeps where each is placed. */
public class Structure {
}
