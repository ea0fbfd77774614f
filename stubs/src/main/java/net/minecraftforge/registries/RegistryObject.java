// Stand-in for Forge's RegistryObject (hpslib build; not the real class): resolves once its
// registry's RegisterEvent has run.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {

    private final ResourceKey<Registry<Object>> registryKey;
    private final ResourceLocation id;

    @SuppressWarnings("unchecked")
    RegistryObject(ResourceKey<? extends Registry<? super T>> registryKey, ResourceLocation id) {
        this.registryKey = (ResourceKey<Registry<Object>>) (ResourceKey<?>) registryKey;
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        return BuiltInRegistries.byKey(registryKey).m_7804_(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // This looks the value up on every call, while Forge's RegistryObject returns a value
        // stored once its registry fills.
        return Objects.requireNonNull((T) BuiltInRegistries.byKey(registryKey).m_7745_(id), () -> "Registry Object not present: " + id);
    }
}
