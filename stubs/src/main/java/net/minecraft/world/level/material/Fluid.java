// Stand-in for Minecraft's Fluid: a fluid kind, named through the fluid registry.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class Fluid {
    public boolean is(TagKey<Fluid> tag) {
        for (Holder<Fluid> h : BuiltInRegistries.FLUID.getTagOrEmpty(tag)) if (h.value() == this) return true;
        return false;
    }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.FLUID.getKey(this)); }
}
