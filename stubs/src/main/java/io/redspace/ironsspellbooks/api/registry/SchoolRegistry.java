// Stand-in for Iron's SchoolRegistry: the sample schools (fire, ice, holy), in registration order.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.ChatFormatting;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class SchoolRegistry {
    public static final ResourceKey<Registry<SchoolType>> KEY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "schools"));
    public static final Registry<SchoolType> REGISTRY = BuiltInRegistries.addRegistry(KEY, new MappedRegistry<>(KEY));
    /**
     * Only fire, ice and holy are registered in this stub, unlike Iron's Spells, which also
     * registers further schools such as lightning and ender.
     */
    public static final SchoolType FIRE = register("fire", "Fire", ChatFormatting.GOLD);
    public static final SchoolType ICE = register("ice", "Ice", ChatFormatting.AQUA);
    public static final SchoolType HOLY = register("holy", "Holy", ChatFormatting.YELLOW);

    private SchoolRegistry() {}

    /** Focus tag irons_spellbooks:focus/<name>, bound to a focus item at common setup. */
    private static SchoolType register(String name, String displayName, ChatFormatting color) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name);
        return REGISTRY.register(id, new SchoolType(id, TagKey.create(Registries.ITEM,
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "focus/" + name)),
                Component.literal(displayName).withStyle(color)));
    }

    public static SchoolType getSchool(ResourceLocation id) { return REGISTRY.get(id); }
}
