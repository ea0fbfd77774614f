// Stand-in for Forge's ForgeRegistries (hpslib build; not the real class).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class ForgeRegistries {

    private ForgeRegistries() {
    }

    public static final class Keys {

        /**
         * Forge's Keys holds many more keys than this.
         */
        public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZERS = Registries.f_256764_;

        private Keys() {
        }
    }
}
