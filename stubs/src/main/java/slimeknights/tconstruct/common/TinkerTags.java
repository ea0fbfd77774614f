// Stand-in for Tinkers' Construct's TinkerTags (hpslib build; not the real class).
package slimeknights.tconstruct.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class TinkerTags {

    private TinkerTags() {
    }

    public static final class Items {

        /**
         * Only staffs, while Tinkers' Items holds many tags.
         */
        public static final TagKey<Item> STAFFS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("tconstruct", "modifiable/staffs"));

        private Items() {
        }
    }
}
