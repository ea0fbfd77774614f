package org.hp.hpslib.tinkers;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Tags added by hpslib for Tinkers' Construct.
 */
public final class HpslibTinkersTags {

    private HpslibTinkersTags() {}

    /**
     * Holds item tag keys only. The private constructor stops anyone from creating an instance.
     */
    public static final class Items {

        /**
         * All items usable as a structure eye.
         */
        public static final TagKey<Item> STRUCTURE_EYES = TagKey.m_203882_(
                Registries.f_256913_, new ResourceLocation("hpslib", "structure_eyes"));

        private Items() {}
    }
}
