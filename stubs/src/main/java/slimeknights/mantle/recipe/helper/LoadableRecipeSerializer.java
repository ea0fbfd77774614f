// Stand-in for Mantle's LoadableRecipeSerializer (hpslib build; not the real class).
package slimeknights.mantle.recipe.helper;

import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

import slimeknights.mantle.data.loadable.field.ContextKey;
import slimeknights.mantle.data.loadable.record.RecordLoadable;

/** A recipe serializer reading the recipe JSON through a record loadable, with the recipe id as context. */
public final class LoadableRecipeSerializer<T extends Recipe<?>> implements RecipeSerializer<T> {

    private final RecordLoadable<T> loadable;

    private LoadableRecipeSerializer(RecordLoadable<T> loadable) {
        this.loadable = loadable;
    }

    public static <T extends Recipe<?>> RecipeSerializer<T> of(RecordLoadable<T> loadable) {
        return new LoadableRecipeSerializer<>(loadable);
    }

    public RecordLoadable<T> getLoadable() {
        return loadable;
    }

    /**
     * Only JSON reading is given, while Mantle's serializer also reads and writes recipes over the
     * network.
     */
    @Override
    public T m_6729_(ResourceLocation id, JsonObject json) {
        return loadable.deserialize(json, Map.of(ContextKey.ID, id));
    }
}
