// Stand-in for Minecraft's BuiltInRegistries: the game's registries, found by key.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> ALL = new HashMap<>();
    private static final ResourceLocation AIR = ResourceLocation.withDefaultNamespace("air");
    public static final DefaultedRegistry<Item> ITEM = addRegistry(Registries.ITEM, new DefaultedRegistry<>(Registries.ITEM, AIR, () -> Items.AIR));
    /**
     * There is no fallback here, so an unknown id gives null until something registers
     * minecraft:air, where Minecraft returns air.
     */
    public static final DefaultedRegistry<Block> BLOCK = addRegistry(Registries.BLOCK, new DefaultedRegistry<>(Registries.BLOCK, AIR, null));
    /**
     * This is a plain registry, so an unknown id gives null, while Minecraft's fluid registry
     * defaults to the empty fluid.
     */
    public static final Registry<Fluid> FLUID = addRegistry(Registries.FLUID, new Registry<>(Registries.FLUID));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = addRegistry(Registries.DATA_COMPONENT_TYPE, new Registry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = addRegistry(Registries.CREATIVE_MODE_TAB, new Registry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<MenuType<?>> MENU = addRegistry(Registries.MENU, new Registry<>(Registries.MENU));
    public static final Registry<SoundEvent> SOUND_EVENT = addRegistry(Registries.SOUND_EVENT, new Registry<>(Registries.SOUND_EVENT));

    private BuiltInRegistries() {}

    public static <T, R extends Registry<T>> R addRegistry(ResourceKey<? extends Registry<T>> key, R registry) {
        ALL.put(key.location(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registryFor(ResourceKey<? extends Registry<T>> key) {
        Registry<?> r = ALL.get(key.location());
        if (r == null) throw new IllegalArgumentException("No registry " + key.location());
        return (Registry<T>) r;
    }
}
