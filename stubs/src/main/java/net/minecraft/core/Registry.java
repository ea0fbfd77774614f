// Stand-in for Minecraft's Registry (hpslib build; not the real class): ids to values, both
// ways, with tag bindings.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** key */
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    /** register */
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        // Registration is refused only for a duplicate id; the game's registry also refuses any
        // registration once it has been frozen, which is never checked here.
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    /** getKey */
    public @Nullable ResourceLocation m_7981_(T value) {
        return byValue.get(value);
    }

    /** get */
    public @Nullable T m_7745_(@Nullable ResourceLocation id) {
        return byId.get(id);
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** keySet */
    public Set<ResourceLocation> m_6566_() {
        // The live key set is returned, so removing from it changes this registry; the game's
        // keySet is an unmodifiable view.
        return byId.keySet();
    }

    /** Binds a tag to its values, as a data-pack reload does. */
    public void bindTag(TagKey<T> tag, Iterable<T> values) {
        Set<T> set = new LinkedHashSet<>();
        values.forEach(set::add);
        tags.put(tag, set);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        return tags.getOrDefault(tag, Set.of()).contains(value);
    }

    public Set<T> tagValues(TagKey<T> tag) {
        return tags.getOrDefault(tag, Set.of());
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
