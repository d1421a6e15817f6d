/*
 * Tests the loot modifiers through Host.rollLoot with a fixed random source. Scrolls in any rolled
 * loot become pages or are removed, and only the simple dungeon table gains an extra page when the
 * chance roll succeeds. Results are mapped to "page <spell id>" or an item registry key so that
 * whole lists can be compared.
 */
package com.fenlatro.irons_spellbooks.loot;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class LootModifiersTest {
    static final ResourceLocation DUNGEON = ResourceLocation.parse("minecraft:chests/simple_dungeon");

    static ItemStack scroll(String spell) {
        ItemStack s = new ItemStack(IronsSpellbooks.SCROLL.get());
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", spell)), 1, s);
        return s;
    }

    /** nextFloat decides the 20 % chance; nextInt always picks the last listed spell. */
    static RandomSource roll(float chance) {
        return new RandomSource(0) {
            @Override public float nextFloat() { return chance; }

            // Returning bound minus one selects the last candidate every time.
            @Override public int nextInt(int bound) { return bound - 1; }
        };
    }

    static List<String> roll(Host host, ResourceLocation table, float chance) {
        // Paper, a heal scroll and a blaze storm scroll are the loot that the modifiers process.
        return host.rollLoot(table, List.of(new ItemStack(Items.PAPER), scroll("heal"), scroll("blaze_storm")), roll(chance)).stream()
                .map(s -> s.getItem() instanceof CodexPageItem ? "page " + CodexPageItem.getSpellId(s) : BuiltInRegistries.ITEM.getKey(s.getItem()).toString())
                .toList();
    }

    @Test
    void dungeonLootGainsPageOfListedSpellAndScrollsTurnIntoPages(@TempDir Path dir) {
        Host host = Host.startServer(dir);
        // A roll of 0.1 is under the 20 % chance, so a page of the last listed spell, blessing, is
        // appended. The blaze storm scroll is removed and heal becomes a page.
        assertEquals(List.of("minecraft:paper", "page irons_spellbooks:heal", "page irons_spellbooks:blessing"), roll(host, DUNGEON, 0.1f));
    }

    @Test
    void pageNeedsDungeonTableAndChanceWhileStrippingAlwaysApplies(@TempDir Path dir) {
        Host host = Host.startServer(dir);
        // With the same passing roll, the zombie table gains no page, yet scroll removal and
        // conversion still apply.
        assertEquals(List.of("minecraft:paper", "page irons_spellbooks:heal"), roll(host, ResourceLocation.parse("minecraft:entities/zombie"), 0.1f));
    }
}
