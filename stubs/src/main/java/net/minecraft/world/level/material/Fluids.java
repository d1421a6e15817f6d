// Stand-in for Minecraft's Fluids: empty and water, registered on first use.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");

    private static Fluid register(String name) {
        Fluid fluid = new Fluid();
        BuiltInRegistries.FLUID.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), fluid);
        return fluid;
    }
}
