/*
 * Moves players off scroll-based spell gear and onto codex pages and per-player unlock data, all
 * through static event handlers. When the server starts, every recipe whose result counts as a
 * scroll is stripped from the recipe manager. Scrolls that are tossed, dropped on death or spawned
 * as item entities become codex pages, or vanish when no page results. Right-clicking a scroll
 * spends it to unlock its spell, and shift-right-clicking a spellbook with packed spells extracts
 * them. Clicks on the scroll forge block are taken over to turn a focus, a blank page and XP into
 * a page for a random undiscovered spell of the focus's school.
 */
package com.fenlatro.irons_spellbooks.gear;

import com.fenlatro.irons_spellbooks.SpecsIronsSpellbooks;
import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.item.BlankCodexPageItem;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import com.fenlatro.irons_spellbooks.unlock.UnlockCosts;
import com.fenlatro.irons_spellbooks.unlock.UnlockNetworking;
import com.fenlatro.irons_spellbooks.util.ObsoleteSpellGear;
import com.fenlatro.irons_spellbooks.util.ScrollToCodexPage;
import com.fenlatro.irons_spellbooks.util.SpellbookDiscover;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import top.theillusivec4.curios.api.event.CurioCanEquipEvent;

@EventBusSubscriber(modid = "specs_irons_spellbooks")
public final class SpellGearEvents {
    /**
     * Compared with the clicked block's registry key, so only this block's right-clicks are taken
     * over.
     */
    private static final ResourceLocation SCROLL_FORGE_ID =
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "scroll_forge");

    /**
     * Used twice: turned into a point cost through UnlockCosts.totalXpForLevel, and shown as the
     * level count in the not-enough-XP message.
     */
    private static final int IMPRINT_XP_LEVELS = 10;

    /**
     * One static timestamp shared by every player, so a denial message sent to one player also
     * holds back messages to others for the next 1.5 seconds.
     */
    private static long lastSpellbookDenyMessageMs;

    private SpellGearEvents() {
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        removeObsoleteRecipes(event.getServer());
    }

    /**
     * Rebuilds the recipe list without scroll results and installs it only when at least one
     * recipe was dropped.
     */
    private static void removeObsoleteRecipes(MinecraftServer server) {
        RecipeManager manager = server.getRecipeManager();
        List<RecipeHolder<?>> keep = new ArrayList<>();
        int removed = 0;
        int nullResults = 0;
        for (RecipeHolder<?> holder : manager.getRecipes()) {
            // A recipe with a null result cannot be checked, so it is kept and only counted for
            // the warning below.
            ItemStack result = holder.value().getResultItem(server.registryAccess());
            if (result == null) {
                nullResults++;
                keep.add(holder);
                continue;
            }
            if (ObsoleteSpellGear.isScroll(result)) {
                removed++;
                continue;
            }
            keep.add(holder);
        }
        if (removed > 0) {
            // Called only when something was removed, so the manager's list stays as it was when
            // no scroll recipes exist.
            manager.replaceRecipes(keep);
            SpecsIronsSpellbooks.LOGGER.info("Removed {} scroll crafting recipes", removed);
        }
        if (nullResults > 0) {
            SpecsIronsSpellbooks.LOGGER.warn("Skipped {} recipes with null results while stripping scroll crafts", nullResults);
        }
    }

    /**
     * Runs at the highest priority so the cancellation below is in place before lower-priority
     * handlers and the block's own use.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScrollForgeInteract(PlayerInteractEvent.RightClickBlock event) {
        Block block = event.getLevel().getBlockState(event.getPos()).getBlock();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (!SCROLL_FORGE_ID.equals(id)) {
            return;
        }

        // Cancelled before the side and hand checks, so the client pass and the off-hand pass are
        // swallowed too; otherwise the block's normal use would still run on those passes.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // Only the server-side main-hand pass goes on, so one click imprints at most once even
        // though the event fires for each hand.
        if (event.getLevel().isClientSide || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack mainStack = player.getMainHandItem();
        ItemStack off = player.getOffhandItem();

        ItemStack focusStack;
        ItemStack blankStack;
        InteractionHand focusHand;
        InteractionHand blankHand;

        // A non-null ink rarity marks a blank page. Both arrangements are accepted, and
        // focus-in-main-hand is tried first.
        if (ObsoleteSpellGear.isFocus(mainStack) && BlankCodexPageItem.getInkRarity(off) != null) {
            focusStack = mainStack;
            blankStack = off;
            focusHand = InteractionHand.MAIN_HAND;
            blankHand = InteractionHand.OFF_HAND;
        } else if (ObsoleteSpellGear.isFocus(off) && BlankCodexPageItem.getInkRarity(mainStack) != null) {
            focusStack = off;
            blankStack = mainStack;
            focusHand = InteractionHand.OFF_HAND;
            blankHand = InteractionHand.MAIN_HAND;
        } else {
            // Passing true shows the message on the action bar rather than in chat.
            player.displayClientMessage(
                    Component.translatable("message.specs_irons_spellbooks.scroll_forge_hint")
                            .withStyle(net.minecraft.ChatFormatting.YELLOW),
                    true);
            return;
        }

        imprintBlankAtForge(player, focusStack, focusHand, blankStack, blankHand);
    }

    private static void imprintBlankAtForge(
            ServerPlayer player,
            ItemStack focusStack,
            InteractionHand focusHand,
            ItemStack blankStack,
            InteractionHand blankHand) {
        // The school comes from the focus and the rarity cap from the blank; if either is missing,
        // the player gets the same hint as a wrong hand setup.
        SchoolType school = ObsoleteSpellGear.findFocusSchool(focusStack);
        SpellRarity blankRarity = BlankCodexPageItem.getInkRarity(blankStack);
        if (school == null || blankRarity == null) {
            player.displayClientMessage(
                    Component.translatable("message.specs_irons_spellbooks.scroll_forge_hint")
                            .withStyle(net.minecraft.ChatFormatting.YELLOW),
                    true);
            return;
        }

        if (SpellCatalog.isSchoolBlacklisted(school.getId())) {
            player.displayClientMessage(
                    Component.translatable("message.specs_irons_spellbooks.imprint_school_blocked")
                            .withStyle(net.minecraft.ChatFormatting.RED),
                    true);
            return;
        }

        // Two lists are built from the school's spells. eligible holds the listed spells whose
        // first-tier rarity fits under the blank's rarity, and undiscovered is the part of
        // eligible this player has not yet unlocked.
        SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
        List<AbstractSpell> eligible = new ArrayList<>();
        List<AbstractSpell> undiscovered = new ArrayList<>();
        for (AbstractSpell spell : SpellRegistry.getSpellsForSchool(school)) {
            if (!SpellCatalog.isListed(spell)) {
                continue;
            }
            // A spell with no rarity for tier 1 cannot be ranked against the blank and is left
            // out.
            SpellRarity firstTier = InkUnlockHelper.rarityForTier(spell, 1);
            if (firstTier == null) {
                continue;
            }
            // The blank page's rarity caps the first-tier rarity of spells it can imprint
            if (firstTier.ordinal() > blankRarity.ordinal()) {
                // Example: a spell whose first-tier ordinal is 2 is skipped for a blank of ordinal
                // 1 but kept for a blank of ordinal 2 or higher.
                continue;
            }
            eligible.add(spell);
            if (!data.isSpellUnlocked(spell.getSpellResource())) {
                undiscovered.add(spell);
            }
        }

        // Two failure messages are kept apart: no spells at this rarity at all, versus all of them
        // already discovered.
        if (eligible.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable(
                            "message.specs_irons_spellbooks.imprint_no_spells_rarity",
                            blankRarity.getDisplayName())
                            .withStyle(net.minecraft.ChatFormatting.RED),
                    true);
            return;
        }
        if (undiscovered.isEmpty()) {
            player.displayClientMessage(
                    Component.translatable(
                            "message.specs_irons_spellbooks.imprint_none_left",
                            blankRarity.getDisplayName())
                            .withStyle(net.minecraft.ChatFormatting.YELLOW),
                    true);
            return;
        }

        // The cost is worked out even in creative mode; instabuild then skips both the
        // affordability check and the payment.
        int xpCost = com.fenlatro.irons_spellbooks.unlock.UnlockCosts.totalXpForLevel(IMPRINT_XP_LEVELS);
        if (!player.getAbilities().instabuild && !UnlockCosts.canAfford(player, xpCost)) {
            player.displayClientMessage(
                    Component.translatable(
                            "message.specs_irons_spellbooks.imprint_need_xp",
                            IMPRINT_XP_LEVELS)
                            .withStyle(net.minecraft.ChatFormatting.RED),
                    true);
            return;
        }

        // Nothing is spent until every check has passed. One blank, one focus and the XP are taken
        // together, and the earlier canAfford check is why trySpendXp's result is not looked at.
        if (!player.getAbilities().instabuild) {
            blankStack.shrink(1);
            if (blankStack.isEmpty()) {
                // A stack shrunk to zero is replaced with EMPTY in its hand slot so the emptied
                // stack does not stay in that slot.
                player.setItemInHand(blankHand, ItemStack.EMPTY);
            }
            focusStack.shrink(1);
            if (focusStack.isEmpty()) {
                player.setItemInHand(focusHand, ItemStack.EMPTY);
            }
            UnlockCosts.trySpendXp(player, xpCost);
        }

        // undiscovered is known to be non-empty here, so the bound is at least 1. Imprinting does
        // not unlock the spell; it only hands over a page for it.
        AbstractSpell chosen = undiscovered.get(player.getRandom().nextInt(undiscovered.size()));
        ItemStack page = CodexPageItem.createFor(chosen);
        // If the inventory cannot take the page, it is dropped into the world instead of being
        // lost.
        if (!player.getInventory().add(page)) {
            player.drop(page, false);
        }

        // A null player argument sends the sound to everyone nearby, the imprinting player
        // included.
        player.level().playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.ENCHANTMENT_TABLE_USE,
                SoundSource.BLOCKS,
                1.0F,
                1.0F);
        player.displayClientMessage(
                Component.translatable(
                        "message.specs_irons_spellbooks.imprint_success",
                        chosen.getDisplayName(player))
                        .withStyle(net.minecraft.ChatFormatting.GREEN),
                true);
    }

    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        ItemEntity entity = event.getEntity();
        ItemStack stack = entity.getItem();
        if (!ObsoleteSpellGear.isScroll(stack)) {
            return;
        }
        ItemStack page = ScrollToCodexPage.replace(stack);
        if (page.isEmpty()) {
            // The entity is emptied before it is discarded, and the thrower is told the item was
            // voided because nothing appears on the ground.
            entity.setItem(ItemStack.EMPTY);
            entity.discard();
            if (event.getPlayer() instanceof ServerPlayer serverPlayer) {
                serverPlayer.displayClientMessage(
                        Component.translatable("message.specs_irons_spellbooks.gear_voided")
                                .withStyle(net.minecraft.ChatFormatting.GRAY),
                        true);
            }
            return;
        }
        entity.setItem(page);
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // A true return removes the drop; for a scroll that maps to a page, the entity is kept and
        // its item is swapped in place.
        event.getDrops().removeIf(entity -> {
            ItemStack stack = entity.getItem();
            if (!ObsoleteSpellGear.isScroll(stack)) {
                return false;
            }
            ItemStack page = ScrollToCodexPage.replace(stack);
            if (page.isEmpty()) {
                return true;
            }
            entity.setItem(page);
            return false;
        });
    }

    @SubscribeEvent
    public static void onItemEntityJoin(EntityJoinLevelEvent event) {
        // Catches scroll item entities entering a server level by any route, not only tosses and
        // death drops.
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof ItemEntity itemEntity)) {
            return;
        }
        ItemStack stack = itemEntity.getItem();
        if (!ObsoleteSpellGear.isScroll(stack)) {
            return;
        }
        ItemStack page = ScrollToCodexPage.replace(stack);
        if (page.isEmpty()) {
            // Cancelling the join keeps the entity out of the world when the scroll has no page to
            // become.
            event.setCanceled(true);
            return;
        }
        itemEntity.setItem(page);
    }

    /**
     * The event is cancelled only when it is handled, so items that are neither scrolls nor packed
     * spellbooks keep their normal use.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack heldStack = event.getItemStack();
        InteractionHand hand = event.getHand();

        if (ObsoleteSpellGear.isScroll(heldStack)) {
            event.setCanceled(true);
            convertScroll(player, heldStack, hand);
            return;
        }

        // A spellbook without packed spells falls through untouched. One with packed spells is
        // extracted only while sneaking; otherwise a hint is shown and the book is not used.
        if (ObsoleteSpellGear.isSpellbook(heldStack) && SpellbookDiscover.hasPackedSpells(heldStack)) {
            event.setCanceled(true);
            if (player.isShiftKeyDown()) {
                extractSpellbookSpells(player, heldStack);
            } else {
                player.displayClientMessage(
                        Component.translatable("message.specs_irons_spellbooks.spellbook_shift_hint")
                                .withStyle(net.minecraft.ChatFormatting.YELLOW),
                        true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCurioCanEquip(CurioCanEquipEvent event) {
        ItemStack stack = event.getStack();
        // The check is on packed spells alone, so any curio stack carrying them is refused, not
        // only spellbooks.
        if (!SpellbookDiscover.hasPackedSpells(stack)) {
            return;
        }
        event.setEquipResult(TriState.FALSE);
        if (event.getEntity() instanceof ServerPlayer player) {
            long now = System.currentTimeMillis();
            // Example: after a message at 0 ms, a retry at 1000 ms is silent and one at 1600 ms
            // shows again. The block itself is still denied every time.
            if (now - lastSpellbookDenyMessageMs > 1500L) {
                lastSpellbookDenyMessageMs = now;
                player.displayClientMessage(
                        Component.translatable("message.specs_irons_spellbooks.spellbook_equip_denied")
                                .withStyle(net.minecraft.ChatFormatting.YELLOW),
                        true);
            }
        }
    }

    /**
     * The spell comes from slot 0 of the scroll's spell container. spell stays null when the stack
     * is not a container.
     */
    private static void convertScroll(ServerPlayer player, ItemStack stack, InteractionHand hand) {
        SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
        AbstractSpell spell = null;
        if (ISpellContainer.isSpellContainer(stack)) {
            SpellData spellData = ISpellContainer.getOrCreate(stack).getSpellAtIndex(0);
            spell = spellData.getSpell();
        }

        boolean discovered = false;
        if (SpellCatalog.isListed(spell)) {
            // The return value decides which message follows: true gives the discovered message,
            // false the already-known message.
            discovered = data.setSpellUnlocked(spell.getSpellResource(), true);
        }

        // The scroll is used up even when its spell is missing or unlisted; the player then only
        // sees the consumed message.
        stack.shrink(1);
        if (stack.isEmpty()) {
            player.setItemInHand(hand, ItemStack.EMPTY);
        }
        // Pushes the changed unlock data to the client after the stack change, for both listed and
        // unlisted spells.
        UnlockNetworking.applyAccessAndSync(player);

        if (spell == null || !SpellCatalog.isListed(spell)) {
            player.displayClientMessage(
                    Component.translatable("message.specs_irons_spellbooks.scroll_consumed")
                            .withStyle(net.minecraft.ChatFormatting.GRAY),
                    true);
            return;
        }
        if (discovered) {
            player.displayClientMessage(
                    Component.translatable(
                            "message.specs_irons_spellbooks.scroll_discovered",
                            spell.getDisplayName(player))
                            .withStyle(net.minecraft.ChatFormatting.GREEN),
                    true);
        } else {
            player.displayClientMessage(
                    Component.translatable(
                            "message.specs_irons_spellbooks.scroll_already",
                            spell.getDisplayName(player))
                            .withStyle(net.minecraft.ChatFormatting.YELLOW),
                    true);
        }
    }

    private static void extractSpellbookSpells(ServerPlayer player, ItemStack stack) {
        SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
        // The count returned here is shown in the success message. The unlock data is changed by
        // the extraction, which is why the sync follows right away.
        int discovered = SpellbookDiscover.extractSpellsToCodex(stack, data);
        UnlockNetworking.applyAccessAndSync(player);
        player.level().playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS,
                1.0F,
                1.0F);
        player.displayClientMessage(
                Component.translatable(
                        "message.specs_irons_spellbooks.spellbook_extracted",
                        discovered)
                        .withStyle(net.minecraft.ChatFormatting.GREEN),
                true);
    }
}
