/*
 * Tests the cauldron hook that melts codex pages into ink, using a tile created directly against
 * the server overworld. cauldron sets the recycle chance and the starting water. Each test then
 * checks the ink for the rarity of the page's spell at level 1, the water used and the last sound
 * on the level, and restoreChance puts the chance back afterwards.
 */
package com.fenlatro.irons_spellbooks.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.item.ModItems;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.block.alchemist_cauldron.AlchemistCauldronTile;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.item.InkItem;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class AlchemistCauldronTest {
    @TempDir
    Path dir;
    ServerLevel level;

    // no AlchemistCauldronTile in signatures: JUnit's reflection would load it before the host applies the mixin
    Object cauldron(double chance, int water) {
        // Each call starts a new server, so the second cauldron in a test gets its own level.
        level = Host.startServer(dir).server().overworld();
        // The chance is a global config value, hence the reset after each test.
        ServerConfigs.SCROLL_RECYCLE_CHANCE.set(chance);
        var tile = new AlchemistCauldronTile(BlockPos.ZERO, Blocks.AIR.defaultBlockState());
        tile.setLevel(level);
        tile.fluidInventory.fill(new FluidStack(Fluids.WATER, water), FluidAction.EXECUTE);
        return tile;
    }

    static ItemStack page(String spell) { return CodexPageItem.createFor(ResourceLocation.parse("irons_spellbooks:" + spell)); }

    static int ink(AlchemistCauldronTile.FluidInventory tank, SpellRarity rarity) {
        return tank.getAmount(InkItem.getInkForRarity(rarity).fluid());
    }

    @AfterEach
    void restoreChance() { ServerConfigs.SCROLL_RECYCLE_CHANCE.set(0.5); }

    @Test
    void codexPageMeltsIntoInkOfItsTierOneRarity() {
        // Chance 1.0 makes melting certain, and 300 water is enough to cover the cost.
        var tile = (AlchemistCauldronTile) cauldron(1.0, 300);
        ItemStack page = page("fire_breath");
        assertTrue(tile.isValidInput(page));
        tile.acceptInput(page);
        assertTrue(page.isEmpty());
        // Fire Breath at level 1 is rare, giving 250 rare ink, and the water falls by 250, from
        // 300 to 50.
        assertEquals(250, ink(tile.fluidInventory, SpellRarity.RARE));
        assertEquals(50, tile.fluidInventory.getAmount(Fluids.WATER));
        assertEquals(SoundEvents.BREWING_STAND_BREW, level.sounds.getLast());
        // getInkFromScroll returns the same rare ink for a page that the melt produced.
        assertSame(InkItem.getInkForRarity(SpellRarity.RARE), AlchemistCauldronTile.getInkFromScroll(page("fire_breath")));
    }

    @Test
    void pagesBurnWithoutLuckAndWaitWithoutWater() {
        // With chance 0.0 the page is used up but burns, leaving no ink, no water used and the
        // extinguish sound.
        var tile = (AlchemistCauldronTile) cauldron(0.0, 250);
        ItemStack page = page("ice_spike");
        tile.acceptInput(page);
        assertTrue(page.isEmpty());
        assertEquals(0, ink(tile.fluidInventory, SpellRarity.COMMON));
        assertEquals(250, tile.fluidInventory.getAmount(Fluids.WATER));
        assertEquals(SoundEvents.GENERIC_EXTINGUISH_FIRE, level.sounds.getLast());

        // With 200 water, below the 250 that a melt uses, the page is left untouched.
        tile = (AlchemistCauldronTile) cauldron(1.0, 200);
        page = page("ice_spike");
        tile.acceptInput(page);
        assertEquals(1, page.getCount());
        assertEquals(0, ink(tile.fluidInventory, SpellRarity.COMMON));
        // A codex page or blank page carrying no spell is not valid input.
        assertFalse(tile.isValidInput(new ItemStack(ModItems.CODEX_PAGE.get())));
        assertFalse(tile.isValidInput(new ItemStack(ModItems.BLANK_CODEX_PAGE.get())));
    }
}
