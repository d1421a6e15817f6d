/*
 * Exercises the gear-side hooks end to end on a Host server in a JUnit temp directory: pairing
 * paper with ink on the arcane anvil, imprinting a focus school onto an attuned blank page at the
 * scroll forge, using scrolls and converting them to pages when they enter the world, extracting
 * spellbooks with the Curios equip check, and removing recipes at start. Each test calls boot
 * first, sometimes with a server JSON config. It then sets held items or menu slots through the
 * helpers and reads back the newest action bar message, the unlock attachment and the pages in the
 * inventory.
 */
package com.fenlatro.irons_spellbooks.gear;

import static io.redspace.ironsspellbooks.api.spells.SpellRarity.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.item.BlankCodexPageItem;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.gui.arcane_anvil.ArcaneAnvilMenu;
import io.redspace.ironsspellbooks.item.InkItem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;
import top.theillusivec4.curios.api.event.CurioCanEquipEvent;

class SpellGearEventsTest {
    /**
     * Fixed spot where imprint places a scroll forge; the test that later uses the off hand on the
     * forge aims at this same position.
     */
    static final BlockPos FORGE = new BlockPos(3, 64, 3);
    @TempDir Path dir;
    Host host;
    ServerPlayer p;

    /**
     * Must run before any helper, since host and p stay null until here. The config is written
     * before startServer so the server reads it at start; null skips the file and leaves the
     * server on its defaults.
     */
    void boot(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), config);
        }
        host = Host.startServer(dir);
        p = host.join("Alex");
    }

    static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path); }

    /**
     * Builds a level-1 scroll of the named spell and only then sets the count, so stack-size cases
     * can reuse this helper.
     */
    static ItemStack scroll(String spell, int count) {
        ItemStack s = new ItemStack(IronsSpellbooks.SCROLL.get());
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(id(spell)), 1, s);
        s.setCount(count);
        return s;
    }

    /**
     * Builds an improved four-slot book whose spell wheel and must-equip flags are both true, as
     * the extraction test later reads back, with each named spell at level 1 in consecutive slots
     * from index 0.
     */
    static ItemStack book(String... spells) {
        ItemStack book = new ItemStack(IronsSpellbooks.SPELL_BOOK.get());
        ISpellContainerMutable c = ISpellContainer.create(4, true, true).mutableCopy();
        c.setImproved(true);
        for (int i = 0; i < spells.length; i++) c.addSpellAtIndex(SpellRegistry.getSpell(id(spells[i])), 1, i);
        ISpellContainer.set(book, c.toImmutable());
        return book;
    }

    static ItemStack ink(SpellRarity r) { return new ItemStack(InkItem.getInkForRarity(r)); }

    static ItemStack focus(String school) { return new ItemStack(BuiltInRegistries.ITEM.get(id(school + "_focus"))); }

    static void assertPage(String spell, int count, ItemStack stack) {
        assertEquals(id(spell), CodexPageItem.getSpellId(stack));
        assertEquals(count, stack.getCount());
    }

    /**
     * Reads only the newest action bar message, so each assertion must come right after the action
     * that produced it.
     */
    String bar() { return p.actionBarMessages.getLast().getString(); }

    SpellUnlockData unlocks() { return p.getData(SpellUnlockAttachments.UNLOCKS.get()); }

    InteractionResult use(ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return host.useItem(p, InteractionHand.MAIN_HAND);
    }

    /**
     * Places a fresh scroll forge at FORGE on every call, then uses the main hand on it while both
     * hands hold the given stacks; tests swap which hand holds the focus to show that either
     * arrangement works.
     */
    InteractionResult imprint(ItemStack main, ItemStack off) {
        p.level().setBlockAndUpdate(FORGE, IronsSpellbooks.SCROLL_FORGE.get().defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, main);
        p.setItemInHand(InteractionHand.OFF_HAND, off);
        return host.useItemOn(p, InteractionHand.MAIN_HAND, FORGE);
    }

    /**
     * Scans every inventory slot and collects each codex page's spell id in slot order, so tests
     * see both which pages appeared and how many.
     */
    List<ResourceLocation> pages() {
        List<ResourceLocation> out = new ArrayList<>();
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.getItem() instanceof CodexPageItem) out.add(CodexPageItem.getSpellId(s));
        }
        return out;
    }

    /**
     * Fills both input slots and ticks the players once so the menu computes its output into slot
     * 2 before it is read.
     */
    AbstractContainerMenu anvil(ItemStack left, ItemStack right) {
        p.openMenu(new SimpleMenuProvider((id, inv, pl) -> new ArcaneAnvilMenu(id, inv), Component.empty()));
        p.containerMenu.getSlot(0).set(left);
        p.containerMenu.getSlot(1).set(right);
        host.tickPlayers();
        return p.containerMenu;
    }

    @Test
    void arcaneAnvilOffersBlankPageAttunedToInk() throws Exception {
        boot(null);
        assertEquals(RARE, BlankCodexPageItem.getInkRarity(anvil(new ItemStack(Items.PAPER), ink(RARE)).getSlot(2).getItem()));
    }

    @Test
    void anvilPairsEitherOrderFollowsInkClearsAndLeavesOtherResults() throws Exception {
        boot(null);
        // Ink on the left and paper on the right still gives an epic blank page, so the order of
        // the inputs does not matter.
        AbstractContainerMenu anvil = anvil(ink(EPIC), new ItemStack(Items.PAPER));
        assertEquals(EPIC, BlankCodexPageItem.getInkRarity(anvil.getSlot(2).getItem()));
        // Swapping the ink and ticking recomputes the output to the new rarity.
        anvil.getSlot(0).set(ink(COMMON));
        host.tickPlayers();
        assertEquals(COMMON, BlankCodexPageItem.getInkRarity(anvil.getSlot(2).getItem()));
        // An enchanted book in place of the paper breaks the pairing, and the output is emptied.
        anvil.getSlot(1).set(new ItemStack(Items.ENCHANTED_BOOK));
        host.tickPlayers();
        assertTrue(anvil.getSlot(2).getItem().isEmpty());
        // With an unrelated item sitting in the output, restoring the paper must not overwrite it;
        // the enchanted book is expected to remain.
        anvil.getSlot(2).set(new ItemStack(Items.ENCHANTED_BOOK));
        host.tickPlayers();
        anvil.getSlot(1).set(new ItemStack(Items.PAPER));
        host.tickPlayers();
        assertTrue(anvil.getSlot(2).getItem().is(Items.ENCHANTED_BOOK));
    }

    @Test
    void scrollForgeImprintsUndiscoveredSpellForTenLevels() throws Exception {
        boot(null);
        // Ten levels is exactly the cost, so the level falls to 0 after one imprint.
        p.giveExperienceLevels(10);
        ItemStack blank = BlankCodexPageItem.createFor(COMMON);
        blank.setCount(2);
        // Each hand holds two items. One focus and one blank are used up, leaving one of each, and
        // the only page produced is Ice Spike, matching the common ink.
        assertEquals(InteractionResult.SUCCESS, imprint(focus("ice").copyWithCount(2), blank));
        assertEquals(0, p.experienceLevel);
        assertEquals(List.of(1, 1), List.of(p.getMainHandItem().getCount(), p.getOffhandItem().getCount()));
        assertEquals(List.of(id("ice_spike")), pages());
        assertEquals("Imprinted a page of Ice Spike", bar());
        // Using the off hand on the forge also imprints, and with one focus and one blank left it
        // succeeds a second time.
        assertEquals(InteractionResult.SUCCESS, host.useItemOn(p, InteractionHand.OFF_HAND, FORGE));
        assertEquals("Imprinted a page of Ice Spike", bar());
    }

    @Test
    void imprintEligibilityMessages() throws Exception {
        // Ice Spike is blocked by id and the holy school as a whole, so each imprint below meets a
        // different refusal in turn.
        boot("{\"blacklist\":[\"irons_spellbooks:ice_spike\"],\"schoolBlacklist\":[\"irons_spellbooks:holy\"]}");
        p.giveExperienceLevels(9);
        // Using an item on a block that is not a forge passes without effect.
        assertEquals(InteractionResult.PASS, host.useItemOn(p, InteractionHand.MAIN_HAND, new BlockPos(0, 64, 0)));
        // A blank made with null rarity is unattuned and is refused before any school check.
        imprint(focus("fire"), BlankCodexPageItem.createFor(null));
        assertEquals("Hold a school focus and an attuned blank codex page", bar());
        imprint(BlankCodexPageItem.createFor(COMMON), focus("holy"));
        assertEquals("This school is blocked", bar());
        // With Ice Spike blocked, the ice school has no Common spell left for this ink.
        imprint(focus("ice"), BlankCodexPageItem.createFor(COMMON));
        assertEquals("No spell of this school fits Common ink", bar());
        // With 9 of the 10 levels the imprint is refused, and the next lines confirm that neither
        // levels nor held items were taken.
        imprint(BlankCodexPageItem.createFor(COMMON), focus("fire"));
        assertEquals("Imprinting needs 10 levels", bar());
        assertEquals(9, p.experienceLevel);
        assertFalse(p.getMainHandItem().isEmpty() || p.getOffhandItem().isEmpty());
        // Once Fireball is known, the fire school has no undiscovered Uncommon spell left.
        unlocks().setSpellUnlocked(id("fireball"), true);
        imprint(focus("fire"), BlankCodexPageItem.createFor(UNCOMMON));
        assertEquals("You already know every Uncommon spell of this school", bar());
        // In creative mode the imprint succeeds at 9 levels and the blank in the off hand is kept.
        p.getAbilities().instabuild = true;
        imprint(focus("fire"), BlankCodexPageItem.createFor(RARE));
        assertEquals("Imprinted a page of Fire Breath", bar());
        assertEquals(List.of(id("fire_breath")), pages());
        assertFalse(p.getOffhandItem().isEmpty());
    }

    @Test
    void scrollsAreDiscoveredOnUseAndBecomePagesOrVanishInWorld() throws Exception {
        boot(null);
        use(scroll("fireball", 1));
        assertTrue(unlocks().isSpellUnlocked(id("fireball")));
        assertTrue(p.getMainHandItem().isEmpty());
        assertEquals("Discovered Fireball", bar());
        // Tossing turns a scroll into a page entity of the same spell, while a Blaze Storm scroll
        // yields no entity and the crumble message.
        assertPage("heal", 1, host.toss(p, scroll("heal", 1)).getItem());
        assertNull(host.toss(p, scroll("blaze_storm", 1)));
        assertEquals("The scroll crumbles to dust", bar());
    }

    @Test
    void usedScrollIsAlwaysConsumed() throws Exception {
        boot(null);
        unlocks().setSpellUnlocked(id("heal"), true);
        // A scroll of a spell the player already knows is still used up: the stack of two drops to
        // one.
        use(scroll("heal", 2));
        assertEquals("You already know Heal", bar());
        assertEquals(1, p.getMainHandItem().getCount());
        // A scroll of an unlisted spell and a bare scroll are each used up with the crumble
        // message and add nothing to the discovered set.
        for (ItemStack s : List.of(scroll("blaze_storm", 1), new ItemStack(IronsSpellbooks.SCROLL.get()))) {
            use(s);
            assertTrue(p.getMainHandItem().isEmpty());
            assertEquals("The scroll crumbles to dust", bar());
        }
        assertEquals(Set.of(id("heal")), unlocks().getDiscoveredSpells());
    }

    @Test
    void worldConversionKeepsNonScrollsCapsStacksAndDropsEmptyOrUnlisted() throws Exception {
        boot(null);
        ItemStack paper = new ItemStack(Items.PAPER);
        // Carries an empty one-slot container, unlike the bare scroll passed next to it, which has
        // none.
        ItemStack noSpell = new ItemStack(IronsSpellbooks.SCROLL.get());
        ISpellContainer.set(noSpell, ISpellContainer.create(1, false, false));
        // Six stacks go in and three come out: the same paper instance plus heal and ice spike
        // pages. The unlisted, bare and empty scrolls are dropped.
        List<ItemEntity> drops = host.drops(p, List.of(paper, scroll("heal", 40), scroll("ice_spike", 3), scroll("blaze_storm", 1),
                new ItemStack(IronsSpellbooks.SCROLL.get()), noSpell));
        assertEquals(3, drops.size());
        assertSame(paper, drops.get(0).getItem());
        // Forty heal scrolls become one page stack capped at 16.
        assertPage("heal", 16, drops.get(1).getItem());
        assertPage("ice_spike", 3, drops.get(2).getItem());

        // A scroll entity spawned directly is converted in place; an unlisted spell makes
        // addFreshEntity refuse the entity.
        ItemEntity spawned = entity(scroll("frost_nova", 1));
        assertTrue(p.level().addFreshEntity(spawned));
        assertPage("frost_nova", 1, spawned.getItem());
        assertFalse(p.level().addFreshEntity(entity(scroll("divine_smite", 1))));
    }

    ItemEntity entity(ItemStack stack) { return new ItemEntity(p.level(), 0, 64, 0, stack); }

    @Test
    void sneakUseExtractsSpellbookKeepingItsShape() throws Exception {
        boot(null);
        ItemStack book = book("fireball", "heal");
        // Without sneaking, use only prints a hint.
        use(book);
        assertEquals("Sneak and use the spellbook to learn its spells", bar());
        // Curios refuses to equip the book while it still holds unlearned spells.
        assertFalse(CurioCanEquipEvent.canEquip(p, book));
        assertEquals("Learn this spellbook's spells before equipping it", bar());
        p.setShiftKeyDown(true);
        use(book);
        assertEquals("Learned 2 spells from the spellbook", bar());
        assertEquals(Set.of(id("fireball"), id("heal")), unlocks().getDiscoveredSpells());
        ISpellContainer c = ISpellContainer.get(book);
        // The emptied book keeps its four slots and its three flags; only the active count drops
        // to zero, after which equipping is allowed.
        assertEquals(List.of(0, 4, true, true, true), List.of(c.getActiveSpellCount(), c.getMaxSpellCount(), c.isSpellWheel(), c.mustEquip(), c.isImproved()));
        assertTrue(CurioCanEquipEvent.canEquip(p, book));
    }

    @Test
    void extractionCountsOnlyNewListedSpellsAndEmptyBookPasses() throws Exception {
        boot(null);
        unlocks().setSpellUnlocked(id("fireball"), true);
        // Fireball is already known and Divine Smite is unlisted, so only Heal counts toward the
        // total of 1.
        ItemStack book = book("fireball", "heal", "divine_smite");
        p.setShiftKeyDown(true);
        use(book);
        assertEquals("Learned 1 spells from the spellbook", bar());
        assertEquals(Set.of(id("fireball"), id("heal")), unlocks().getDiscoveredSpells());
        // The book is now empty, so a second sneak-use must add no message, which the size check
        // detects.
        int seen = p.actionBarMessages.size();
        use(book);
        assertEquals(seen, p.actionBarMessages.size());
    }

    @Test
    void scrollRecipesAreRemovedAtServerStart() throws Exception {
        boot(null);
        // After start, only these two recipe ids remain in the recipe manager.
        assertEquals(Set.of(id("common_ink"), id("spell_book")),
                host.server().getRecipeManager().getRecipes().stream().map(RecipeHolder::id).collect(Collectors.toSet()));
    }
}
