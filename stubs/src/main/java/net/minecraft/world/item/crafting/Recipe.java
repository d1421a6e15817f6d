// Stand-in for Minecraft's Recipe: only its result is modelled.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C> {
    ItemStack getResultItem(HolderLookup.Provider registries);
}
