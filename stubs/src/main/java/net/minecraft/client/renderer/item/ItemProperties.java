// Stand-in for Minecraft's ItemProperties: keeps each item's model property functions so a run can call them.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, PropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {}

    public static void register(Item item, ResourceLocation id, PropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
    }

    @Nullable
    public static PropertyFunction getProperty(ItemStack stack, ResourceLocation id) {
        // Only per-item functions are found here, while Minecraft first checks properties shared
        // by all items.
        return PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(id);
    }

    @FunctionalInterface
    public interface PropertyFunction {
        float call(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed);
    }
}
