// Stand-in for Minecraft's ServerLevel (hpslib build; not the real class): the server-side level.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    private final java.util.Map<net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure>, java.util.List<net.minecraft.core.BlockPos>> structures = new java.util.HashMap<>();

    /** Places a structure of the tag with its start at pos. */
    public void placeStructure(net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure> tag, net.minecraft.core.BlockPos pos) {
        structures.computeIfAbsent(tag, k -> new java.util.ArrayList<>()).add(pos.immutable());
    }

    /**
     * findNearestMapStructure: the nearest placed structure of the tag whose chunk lies within
     * {@code radius} chunks of pos, or null.
     */
    public @org.jetbrains.annotations.Nullable net.minecraft.core.BlockPos m_215011_(
            net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure> tag, net.minecraft.core.BlockPos pos, int radius, boolean skipKnown) {
        net.minecraft.core.BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        // Sees only starts recorded by placeStructure, which the game's class lacks. It ignores
        // skipKnown, and the game's search asks the chunk generator instead.
        for (net.minecraft.core.BlockPos start : structures.getOrDefault(tag, java.util.List.of())) {
            int chunkDx = Math.abs((start.m_123341_() >> 4) - (pos.m_123341_() >> 4));
            int chunkDz = Math.abs((start.m_123343_() >> 4) - (pos.m_123343_() >> 4));
            double distance = Math.pow(start.m_123341_() - pos.m_123341_(), 2) + Math.pow(start.m_123343_() - pos.m_123343_(), 2);
            if (chunkDx <= radius && chunkDz <= radius && distance < bestDistance) {
                best = start;
                bestDistance = distance;
            }
        }
        return best;
    }

    public ServerLevel() {
        super(false);
    }
}
