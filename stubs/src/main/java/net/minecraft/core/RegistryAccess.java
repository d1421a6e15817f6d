// Stand-in for Minecraft's RegistryAccess: the server's view of the registries.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};

    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) { return BuiltInRegistries.registryFor(key); }
}
