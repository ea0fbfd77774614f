// Stand-in for Minecraft's built-in registries (hpslib build; not the real class).
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Only ITEM and RECIPE_SERIALIZER exist here, out of the game's many built-in registries.
 */
public final class BuiltInRegistries {

    private static final Map<ResourceLocation, Registry<?>> BY_KEY = new HashMap<>();

    /** ITEM */
    public static final Registry<Item> f_257033_ = create(Registries.f_256913_);
    /** RECIPE_SERIALIZER */
    public static final Registry<RecipeSerializer<?>> f_256769_ = create(Registries.f_256764_);

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        BY_KEY.put(key.location(), registry);
        return registry;
    }

    /** The registry under a key, made on first use for keys without a built-in one. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        // An unknown key gets a new, empty registry that is kept for later calls; the game's
        // built-in registries make none on lookup.
        return (Registry<T>) BY_KEY.computeIfAbsent(key.location(), k -> new Registry<>(key));
    }
}
