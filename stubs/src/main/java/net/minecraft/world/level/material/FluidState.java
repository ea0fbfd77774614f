// Stand-in for Minecraft's FluidState (hpslib build; not the real class).
package net.minecraft.world.level.material;

/** The fluid in a block position, by name; EMPTY where there is none. */
public record FluidState(String fluid) {

    public static final FluidState EMPTY = new FluidState("empty");

    /** isEmpty */
    public boolean m_76178_() {
        return this.equals(EMPTY);
    }
}
