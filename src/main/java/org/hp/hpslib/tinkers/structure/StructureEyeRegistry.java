/*
 * Static lookup from an eye item's id to the structure tag it locates and the name shown for it.
 * register adds entries and rejects a second entry for the same id. get and contains serve the
 * modifier and the recipe. All three methods are synchronized on the class, so they share one lock
 * over the map.
 */
package org.hp.hpslib.tinkers.structure;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Maps an eye item to the structure tag it locates.
 */
public final class StructureEyeRegistry {
    /**
     * LinkedHashMap keeps the entries in registration order.
     */
    private static final Map<ResourceLocation, StructureEyeTarget> TARGETS = new LinkedHashMap<>();

    /** Registers an eye item; each item may only be registered once. */
    public static synchronized void register(ResourceLocation eyeItem, TagKey<Structure> structureTag, String displayKey) {
        if (TARGETS.containsKey(eyeItem)) {
            throw new IllegalArgumentException("Duplicate structure eye registration: " + eyeItem);
        }
        // The display key is turned into the target's displayName component once, at registration.
        TARGETS.put(eyeItem, new StructureEyeTarget(structureTag, Component.m_237115_(displayKey)));
    }

    @Nullable
    public static synchronized StructureEyeTarget get(ResourceLocation eyeItem) {
        return TARGETS.get(eyeItem);
    }

    public static synchronized boolean contains(ResourceLocation eyeItem) {
        return TARGETS.containsKey(eyeItem);
    }

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StructureEyeRegistry() {}
}
