/*
 * Registers the mod's network payloads and implements both sides of the spell-unlock exchange.
 * Client handlers copy unlock state and codex config into client-side caches, and server handlers
 * validate requests to unlock a spell's next tier, pick a scroll in the codex menu, respec, or
 * cast an imbued weapon spell. Each handler defers its body with enqueueWork, so it runs on the
 * game thread rather than the network thread. Unlock and respec finish by calling syncToPlayer.
 * Access changes go through clearInvalidActionbarSlots and isScrollAllowed, which remove
 * action-bar slots and carried scrolls above the player's unlocked tiers.
 */
package com.fenlatro.irons_spellbooks.unlock;

import com.fenlatro.irons_spellbooks.cast.ImbuedWeaponCasting;
import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.fenlatro.irons_spellbooks.config.ConfigPayloads;
import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudMenu;
import com.fenlatro.irons_spellbooks.util.ScrollFactory;
import com.these.spellactionbar.ScrollUtils;
import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.network.SpellActionbarNetworking;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class UnlockNetworking {

    /**
     * Version string given to the registrar; every payload below is registered under it, so both
     * sides are matched against this one value.
     */
    private static final String PROTOCOL = "10";

    private UnlockNetworking() {
    }

    /**
     * Registers two server-to-client payloads and four client-to-server payloads. The direction of
     * each registration decides which side runs its handler.
     */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        var reg = event.registrar(PROTOCOL);

        reg.playToClient(
                UnlockPayloads.SyncUnlocksPayload.TYPE,
                UnlockPayloads.SyncUnlocksPayload.STREAM_CODEC,
                UnlockNetworking::handleSyncClient
        );
        reg.playToClient(
                ConfigPayloads.SyncCodexConfigPayload.TYPE,
                ConfigPayloads.SyncCodexConfigPayload.STREAM_CODEC,
                UnlockNetworking::handleConfigSyncClient
        );
        reg.playToServer(
                UnlockPayloads.UnlockNextTierPayload.TYPE,
                UnlockPayloads.UnlockNextTierPayload.STREAM_CODEC,
                UnlockNetworking::handleUnlockNext
        );
        reg.playToServer(
                UnlockPayloads.PickSpellPayload.TYPE,
                UnlockPayloads.PickSpellPayload.STREAM_CODEC,
                UnlockNetworking::handlePickSpell
        );
        reg.playToServer(
                UnlockPayloads.RespecUnlocksPayload.TYPE,
                UnlockPayloads.RespecUnlocksPayload.STREAM_CODEC,
                UnlockNetworking::handleRespec
        );
        reg.playToServer(
                UnlockPayloads.CastImbuedPayload.TYPE,
                UnlockPayloads.CastImbuedPayload.STREAM_CODEC,
                UnlockNetworking::handleCastImbued
        );
    }

    /**
     * Syncs the player's unlock state to their own client (full detail incl xpInvested) and
     * the server codex config.
     */
    public static void syncToPlayer(ServerPlayer player) {
        SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
        // Runs before the payload is built, so whatever it adjusts in the unlock data is part of
        // the snapshot sent below.
        data.ensureDiscoveredSpellsHaveTier();
        PacketDistributor.sendToPlayer(player, UnlockPayloads.SyncUnlocksPayload.from(data, player));
        // Unlock state and config travel as two separate packets, so the client applies them
        // independently.
        PacketDistributor.sendToPlayer(player, ConfigPayloads.SyncCodexConfigPayload.fromServer());
    }

    /**
     * Sends the current server codex config to every player on the server, after a reload.
     */
    public static void syncConfigToAll(MinecraftServer server) {
        // The payload is built once and the same instance is sent to each online player.
        ConfigPayloads.SyncCodexConfigPayload payload = ConfigPayloads.SyncCodexConfigPayload.fromServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /**
     * Clears any action-bar slot the player no longer qualifies for and drops a carried scroll
     * that exceeds their tier, then re-syncs. Safe when no SpecsSpellHudMenu is open.
     */
    public static void applyAccessAndSync(ServerPlayer player) {
        // Slots are pruned before the re-sync, so the client never receives action-bar contents
        // the new access state rejects.
        clearInvalidActionbarSlots(player);

        if (player.containerMenu instanceof SpecsSpellHudMenu menu) {
            ItemStack carried = menu.getCarried();
            // A carried item that is not a scroll is left alone; only a scroll failing the tier
            // and access check is taken off the cursor.
            if (ScrollUtils.isScroll(carried) && !isScrollAllowed(carried, player.getData(SpellUnlockAttachments.UNLOCKS.get()))) {
                menu.setCarried(ItemStack.EMPTY);
            }
        }

        // Sends unlock state first, then the action-bar contents, which may just have been
        // cleared.
        syncToPlayer(player);
        SpellActionbarNetworking.syncToPlayer(player);
    }

    // ── Client handlers ───────────────────────────────────────────────────────

    private static void handleSyncClient(UnlockPayloads.SyncUnlocksPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientUnlockData.apply(payload.tiers(), payload.xpInvested(), payload.lockedSchools(),
                    payload.discoveredSpells());

            // Ink reconciliation needs a client player and an ink list; tier and discovery data is
            // applied even when either is missing.
            if (context.player() != null && payload.inkCounts() != null) {
                List<Integer> list = payload.inkCounts();
                int[] targets = new int[list.size()];
                // Unboxes the list into an int array whose indexes match the order the server
                // produced with countAllInk.
                for (int i = 0; i < list.size(); i++) targets[i] = list.get(i);
                InkUnlockHelper.reconcileToCounts(context.player(), targets);
            }
        });
    }

    private static void handleConfigSyncClient(ConfigPayloads.SyncCodexConfigPayload payload, IPayloadContext context) {
        // Each config field is passed unchanged to the client cache; nothing is validated here.
        context.enqueueWork(() -> ClientModConfigCache.apply(
                payload.blacklist(), payload.schoolBlacklist(),
                payload.schoolCosts(), payload.spellCosts(),
                payload.respecRefundPercent(), payload.includeCreativeSpells(),
                payload.allowImbuedWeaponCasting(), payload.defaultActionbarSlots()));
    }

    // ── Server handlers ───────────────────────────────────────────────────────

    private static void handleUnlockNext(UnlockPayloads.UnlockNextTierPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Requests that do not come from a server player are ignored.
            if (!(context.player() instanceof ServerPlayer player)) return;
            SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());

            // An unknown or unavailable spell id yields null, and the request is dropped without a
            // message.
            AbstractSpell spell = SpellCatalog.getSpellFor(payload.spellId(), data);
            if (spell == null) return;

            int current = data.getUnlockedTier(spell.getSpellResource());
            int next = current + 1;
            // Example: current tier 3 on a spell with max level 3 gives next = 4 > 3, so the
            // player gets the "max" message and nothing is charged.
            if (next > spell.getMaxLevel()) {
                player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.unlock_max")
                        .withStyle(ChatFormatting.RED), true);
                return;
            }

            // Creative mode skips every ink check below and the ink consumption later.
            boolean creative = player.getAbilities().instabuild;
            SpellRarity inkRarity = InkUnlockHelper.parseRarity(payload.inkRarity());

            // Validate the ink before charging XP, so a missing/wrong ink never costs levels.
            if (!creative) {
                if (inkRarity == null) {
                    player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.unlock_need_ink")
                            .withStyle(ChatFormatting.RED), true);
                    return;
                }
                if (!InkUnlockHelper.isEligible(spell, next, inkRarity)) {
                    // The required rarity can be null, in which case the message shows "?" instead
                    // of a rarity name.
                    SpellRarity needed = InkUnlockHelper.rarityForTier(spell, next);
                    player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.unlock_wrong_ink",
                                    needed != null ? needed.getDisplayName() : Component.literal("?"))
                            .withStyle(ChatFormatting.RED), true);
                    return;
                }
                if (!InkUnlockHelper.hasInk(player, inkRarity)) {
                    player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.unlock_missing_ink",
                                    inkRarity.getDisplayName())
                            .withStyle(ChatFormatting.RED), true);
                    return;
                }
            }

            // Charge XP
            int cost = UnlockCosts.xpCostFor(spell, next, player);
            // A negative result is treated as not enough XP. Otherwise the value is the amount
            // taken, which is recorded as invested on success.
            int xpSpent = UnlockCosts.trySpendXp(player, cost);
            if (xpSpent < 0) {
                // The message quotes the cost in levels from costLevelsFor, not the raw point cost
                // passed to trySpendXp.
                player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.unlock_not_enough_xp",
                        UnlockCosts.costLevelsFor(spell, next, player)).withStyle(ChatFormatting.RED), true);
                return;
            }

            // Consume the ink
            if (!creative && !InkUnlockHelper.consumeOneInk(player, inkRarity)) {
                if (xpSpent > 0) player.giveExperiencePoints(xpSpent); // refund — shouldn't happen post-hasInk
                player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.unlock_missing_ink",
                        inkRarity.getDisplayName()).withStyle(ChatFormatting.RED), true);
                return;
            }

            data.setUnlockedTier(spell.getSpellResource(), next);
            // The invested total is what handleRespec later turns into a refund.
            data.addXpInvested(xpSpent);
            syncToPlayer(player);
            player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.unlock_success",
                            spell.getDisplayName(player), next).withStyle(ChatFormatting.GREEN), true);
        });
    }

    private static void handlePickSpell(UnlockPayloads.PickSpellPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Picking only works while the spell HUD menu is open, since the scroll is placed on
            // that menu's cursor.
            if (!(player.containerMenu instanceof SpecsSpellHudMenu menu)) return;

            SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
            AbstractSpell spell = SpellCatalog.getSpellFor(payload.spellId(), data);
            if (spell == null) return;

            int tier = payload.tier();
            // The tier must lie in 1..unlocked tier. Example: with tier 2 unlocked, a request for
            // 3 or for 0 gets the "locked" message.
            if (tier < 1 || tier > data.getUnlockedTier(spell.getSpellResource())) {
                player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.pick_locked")
                        .withStyle(ChatFormatting.RED), true);
                return;
            }

            ItemStack scroll = ScrollFactory.createScroll(spell, tier);
            if (scroll.isEmpty()) return;

            ItemStack carried = menu.getCarried();
            // Only an empty cursor or an existing scroll is replaced. Any other carried item stays
            // and the request does nothing.
            if (carried.isEmpty() || ScrollUtils.isScroll(carried)) {
                menu.setCarried(scroll);
            }
        });
    }

    private static void handleCastImbued(UnlockPayloads.CastImbuedPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            ImbuedWeaponCasting.castHeld(player);
        });
    }

    private static void handleRespec(UnlockPayloads.RespecUnlocksPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            SpellUnlockData data = player.getData(SpellUnlockAttachments.UNLOCKS.get());
            long invested = data.getXpInvested();
            // The refund is computed from the invested total read before clearAll runs, so it
            // reflects the state before clearing.
            long refund = UnlockCosts.refundAmount(invested);

            // 1. Clear all unlocked tiers (removes access)
            data.clearAll();

            // 2. Refund XP
            if (refund > 0) {
                // giveExperiencePoints takes an int, so the long refund is clamped. For example,
                // 3000000000 becomes 2147483647.
                player.giveExperiencePoints((int) Math.min(Integer.MAX_VALUE, refund));
            }

            // 3. Drop invalid action-bar scroll slots
            clearInvalidActionbarSlots(player);

            // 4. Clear a carried scroll and reload the open menu
            if (player.containerMenu instanceof SpecsSpellHudMenu menu) {
                ItemStack carried = menu.getCarried();
                if (ScrollUtils.isScroll(carried)) {
                    menu.setCarried(ItemStack.EMPTY);
                }
                // The open menu is reloaded after the attachment was cleared, so it shows the
                // post-respec state.
                menu.reloadFromAttachment(player);
            }

            // 5. Re-sync
            syncToPlayer(player);
            SpellActionbarNetworking.syncToPlayer(player);

            // The message reports the full long refund, even when the XP actually given was
            // clamped.
            player.displayClientMessage(Component.translatable("message.specs_irons_spellbooks.respec_done",
                            refund).withStyle(ChatFormatting.YELLOW), true);
        });
    }

    public static void clearInvalidActionbarSlots(ServerPlayer player) {
        var unlocks = player.getData(SpellUnlockAttachments.UNLOCKS.get());
        var actionbar = player.getData(SpellActionbarAttachments.ACTIONBAR.get());

        // Walks action-bar slots 0 to 14. Empty slots pass isScrollAllowed and stay, while any
        // other non-scroll item fails it and is removed.
        for (int i = 0; i < 15; i++) {
            ItemStack stack = actionbar.getActiveSlot(i);
            if (!isScrollAllowed(stack, unlocks)) {
                actionbar.setActiveSlot(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Empty stacks are allowed and any other non-scroll stack is not. For a scroll, only the spell
     * at index 0 counts, and it must be a real spell the player can access with an unlocked tier
     * at least the scroll's level. Example: tier 2 unlocked allows a level-2 scroll but rejects a
     * level-3 one.
     */
    public static boolean isScrollAllowed(ItemStack stack, SpellUnlockData unlocks) {
        if (!ScrollUtils.isScroll(stack) || !ISpellContainer.isSpellContainer(stack)) {
            return stack.isEmpty();
        }
        SpellData spellData = ISpellContainer.getOrCreate(stack).getSpellAtIndex(0);
        AbstractSpell spell = spellData.getSpell();
        if (spell == null || spell == SpellData.EMPTY.getSpell()) return false;
        if (!SpellCatalog.canAccess(spell, unlocks)) return false;
        return unlocks.getUnlockedTier(spell.getSpellResource()) >= spellData.getLevel();
    }
}
