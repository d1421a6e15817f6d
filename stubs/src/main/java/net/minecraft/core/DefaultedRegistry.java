// Stand-in for Minecraft's DefaultedRegistry: an unknown id gives the default value.
package net.minecraft.core;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> extends Registry<T> {
    private final ResourceLocation defaultKey;
    private final Supplier<T> fallback;

    public DefaultedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey, Supplier<T> fallback) {
        super(key);
        this.defaultKey = defaultKey;
        this.fallback = fallback;
    }

    @Override public T get(ResourceLocation id) {
        T v = id == null ? null : super.get(id);
        // A given fallback supplier wins over the default key's value; Minecraft has no such
        // supplier.
        if (v == null) v = fallback != null ? fallback.get() : super.get(defaultKey);
        return v;
    }

    @Override public ResourceLocation getKey(T value) {
        ResourceLocation id = super.getKey(value);
        return id != null ? id : defaultKey;
    }
}
