// Stand-in for Minecraft's Items: the vanilla items the mod names, registered on first use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air", 64);
    public static final Item PAPER = register("paper", 64);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", 1);

    private static Item register(String name, int stackSize) {
        Item item = new Item(new Item.Properties().stacksTo(stackSize));
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
        return item;
    }
}
