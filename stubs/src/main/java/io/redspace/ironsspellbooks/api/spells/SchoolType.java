// Stand-in for Iron's SchoolType: id, display name and focus item tag.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record SchoolType(ResourceLocation getId, TagKey<Item> getFocus, Component getDisplayName) {
    public boolean isFocus(ItemStack stack) { return stack.is(getFocus); }

    @Override public String toString() { return getId.toString(); }
}
