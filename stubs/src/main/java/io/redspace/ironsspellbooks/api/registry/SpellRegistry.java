// Stand-in for Iron's SpellRegistry: the sample spells, in registration order, and the empty "none" spell.
package io.redspace.ironsspellbooks.api.registry;

import static io.redspace.ironsspellbooks.api.spells.CastType.*;
import static io.redspace.ironsspellbooks.api.spells.SpellRarity.*;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> KEY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spells"));
    public static final Registry<AbstractSpell> REGISTRY = BuiltInRegistries.addRegistry(KEY, new MappedRegistry<>(KEY));
    /** The empty spell; not registered. */
    public static final AbstractSpell NONE = spell("none", null, 0, COMMON, INSTANT, 0, 0, 0, false, false);

    static {
        // name, school, max level, rarity at level 1, cast type, mana, cast time, cooldown (ticks), enabled, craftable
        for (AbstractSpell s : List.of(
                spell("fireball", SchoolRegistry.FIRE, 5, COMMON, LONG, 30, 20, 100, true, true),
                spell("fire_breath", SchoolRegistry.FIRE, 3, RARE, CONTINUOUS, 25, 60, 200, true, true),
                spell("blaze_storm", SchoolRegistry.FIRE, 4, EPIC, LONG, 50, 40, 300, false, true),
                spell("ice_spike", SchoolRegistry.ICE, 6, COMMON, INSTANT, 15, 0, 40, true, true),
                spell("frost_nova", SchoolRegistry.ICE, 3, UNCOMMON, INSTANT, 40, 0, 200, true, true),
                spell("heal", SchoolRegistry.HOLY, 5, COMMON, INSTANT, 20, 0, 100, true, true),
                spell("blessing", SchoolRegistry.HOLY, 8, UNCOMMON, LONG, 25, 15, 160, true, true),
                spell("divine_smite", SchoolRegistry.HOLY, 3, EPIC, LONG, 60, 30, 400, true, false))) {
            REGISTRY.register(s.getSpellResource(), s);
        }
    }

    private SpellRegistry() {}

    private static AbstractSpell spell(String name, SchoolType school, int maxLevel, SpellRarity rarity, CastType type,
                                       int mana, int castTime, int cooldown, boolean enabled, boolean craftable) {
        return new AbstractSpell(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name), school, maxLevel, rarity,
                type, mana, castTime, cooldown, enabled, craftable) {};
    }

    /**
     * NONE is never registered here, so the none id gives null; Iron's registers its none spell.
     */
    public static AbstractSpell getSpell(ResourceLocation id) { return REGISTRY.get(id); }

    public static List<AbstractSpell> getSpellsForSchool(SchoolType school) {
        return REGISTRY.stream().filter(s -> s.getSchoolType() == school).toList();
    }
}
