// Stand-in for NeoForge's Tags: the common tags the mod reads (the host fills them).
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class Tags {
    private Tags() {}

    public static final class Fluids {
        public static final TagKey<Fluid> WATER = TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath("c", "water"));

        private Fluids() {}
    }
}
