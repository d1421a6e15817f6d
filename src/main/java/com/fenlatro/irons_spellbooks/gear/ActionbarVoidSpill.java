package com.fenlatro.irons_spellbooks.gear;

import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudMenu;
import com.these.spellactionbar.ActionbarScrollSpill;
import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.SpellActionbarData;
import com.these.spellactionbar.SpellbookSlotCounts;
import com.these.spellactionbar.network.SpellActionbarNetworking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Inventory side of {@link ActionbarScrollSpill}: empties any
 * action bar slot that the player no longer has access to on login /
 * respawn and whenever the accessible layout signature changes.
 */
@EventBusSubscriber(modid = "specs_irons_spellbooks")
public final class ActionbarVoidSpill {
    private ActionbarVoidSpill() {}

    /** Last known accessible-layout signature per player UUID. */
    private static final Map<UUID, String> LAST_LAYOUT = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Voided here because the tick handler does nothing on its first check for a player. A
            // layout that is already stale at login would otherwise stay filled.
            voidInaccessible(sp);
            LAST_LAYOUT.put(sp.getUUID(), ActionbarScrollSpill.layoutSignature(sp));
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            voidInaccessible(sp);
            LAST_LAYOUT.put(sp.getUUID(), ActionbarScrollSpill.layoutSignature(sp));
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        LAST_LAYOUT.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // A layout change can take up to 4 more ticks to be voided.
        if (sp.tickCount % 5 != 0) return;  // only check every 5 ticks

        String sig = ActionbarScrollSpill.layoutSignature(sp);
        // put returns the previous signature. Null means no earlier record, and only the new
        // signature is stored.
        String last = LAST_LAYOUT.put(sp.getUUID(), sig);
        if (last != null && !last.equals(sig)) {
            voidInaccessible(sp);
        }
    }

    /**
     * Empties every slot in both action bars that the player can no
     * longer access (see
     * {@link com.these.spellactionbar.SpellbookSlotCounts#visibleCount}
     * / {@code lockedCount}) and sends the action-bar message once if
     * anything was actually voided.
     */
    public static void voidInaccessible(ServerPlayer player) {
        int visible = SpellbookSlotCounts.visibleCount(player);
        int locked = SpellbookSlotCounts.lockedCount(player);
        boolean changed = false;

        SpellActionbarData data = player.getData(SpellActionbarAttachments.ACTIONBAR.get());
        // Two bars of 15 slots each; indices past 14 are never checked.
        for (int bar = 0; bar < 2; bar++) {
            for (int i = 0; i < 15; i++) {
                if (!isInaccessible(i, visible, locked)) continue;
                ItemStack existing = data.getSlot(bar, i);
                if (!existing.isEmpty()) {
                    data.setSlot(bar, i, ItemStack.EMPTY);
                    changed = true;
                }
            }
        }

        // Also void the open HUD menu's inaccessible slots.
        if (player.containerMenu instanceof SpecsSpellHudMenu menu) {
            // |= always calls the menu method, even when the bars already changed, so both places
            // are voided.
            changed |= menu.voidInaccessibleSlots(visible, locked);
        }

        // Sync, message and broadcast go out only when something was emptied, so calls with
        // nothing to void send nothing.
        if (changed) {
            SpellActionbarNetworking.syncToPlayer(player);
            player.connection.send(new ClientboundSetActionBarTextPacket(
                    Component.translatable("message.specs_irons_spellbooks.scrolls_voided")
                            .withStyle(ChatFormatting.GRAY)));
            player.containerMenu.broadcastChanges();
        }
    }

    /** Whether the given layout index lost access: past the visible
     *  count or inside the locked band. */
    static boolean isInaccessible(int index, int visible, int locked) {
        // With visible=5 and locked=2, indices 0-1 and 5-14 are inaccessible and 2-4 are kept. If
        // locked >= visible, every index is inaccessible.
        return index >= visible || index < locked;
    }
}
