package org.hp.hpslib.tinkers.structure;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

/** What an eye locates: a tag of structures plus a display name for the tooltip. */
public record StructureEyeTarget(TagKey<Structure> structureTag, Component displayName) {}
