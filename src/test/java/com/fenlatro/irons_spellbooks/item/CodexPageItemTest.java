/*
 * Tests codex page use and tooltips on a fresh Host per test: a server for use, a client for
 * tooltips. Using a page discovers its spell at tier 1 and, outside creative mode, consumes one
 * page. Pages of a known spell, pages with no spell, pages with an unknown spell and pages of an
 * unlisted spell fail without consuming anything.
 */
package com.fenlatro.irons_spellbooks.item;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class CodexPageItemTest {
    @TempDir Path dir;
    Host host;
    ServerPlayer p;

    static ResourceLocation spell(String path) { return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path); }

    /**
     * createFor makes a single page, and the count is set afterwards so partial use can be tested.
     */
    static ItemStack page(String path, int count) {
        ItemStack page = CodexPageItem.createFor(spell(path));
        page.setCount(count);
        return page;
    }

    InteractionResult use(ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return host.useItem(p, InteractionHand.MAIN_HAND);
    }

    String bar() { return p.actionBarMessages.getLast().getString(); }

    SpellUnlockData unlocks() { return p.getData(SpellUnlockAttachments.UNLOCKS.get()); }

    @Test
    void usingPageDiscoversSpellAtTierOneAndUsesItUp() {
        host = Host.startServer(dir);
        p = host.join("Alex");
        // With two pages in hand, one is consumed, the spell lands at tier 1 and a page-turn sound
        // plays.
        assertEquals(InteractionResult.CONSUME, use(page("fireball", 2)));
        assertTrue(unlocks().isSpellUnlocked(spell("fireball")));
        assertEquals(1, unlocks().getUnlockedTier(spell("fireball")));
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals("Discovered Fireball", bar());
        assertTrue(p.soundsPlayed.contains(SoundEvents.BOOK_PAGE_TURN));

        // Using the remaining page again returns FAIL and keeps it, because the spell is already
        // known.
        assertEquals(InteractionResult.FAIL, host.useItem(p, InteractionHand.MAIN_HAND));
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals("You already know Fireball", bar());
    }

    @Test
    void blankUnknownAndUnlistedPagesFailWhileCreativeKeepsPage() {
        host = Host.startServer(dir);
        p = host.join("Alex");
        // Starts as a page with no spell, then gets an id that matches no registered spell.
        ItemStack unknown = CodexPageItem.createFor((ResourceLocation) null);
        unknown.set(ModDataComponents.SPELL_ID.get(), spell("removed_spell"));
        // Empty, unknown and unlisted pages all share one refusal message and leave the page in
        // hand.
        for (ItemStack bad : List.of(CodexPageItem.createFor((ResourceLocation) null), unknown, page("blaze_storm", 1))) {
            assertEquals(InteractionResult.FAIL, use(bad));
            assertEquals("This page holds no spell", bar());
            assertEquals(1, p.getMainHandItem().getCount());
        }
        assertTrue(unlocks().getDiscoveredSpells().isEmpty());

        // Creative mode still discovers the spell but leaves the page count at 1.
        p.getAbilities().instabuild = true;
        assertEquals(InteractionResult.CONSUME, use(page("heal", 1)));
        assertTrue(unlocks().isSpellUnlocked(spell("heal")));
        assertEquals(1, p.getMainHandItem().getCount());
    }

    @Test
    void tooltipShowsSpellNameOnClientAndBlankLine() {
        host = Host.startClient(dir);
        p = host.join("Alex");
        assertEquals(List.of("Codex Page", "Fireball", "Use to discover this spell", "Melts into ink in an alchemist cauldron"),
                tooltip(page("fireball", 1)));
        assertEquals(List.of("Codex Page", "No spell written", "Use to discover this spell", "Melts into ink in an alchemist cauldron"),
                tooltip(CodexPageItem.createFor((ResourceLocation) null)));
    }

    /**
     * Renders the tooltip with the client player, so it only works after startClient, and reduces
     * each line to plain text.
     */
    List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }
}
