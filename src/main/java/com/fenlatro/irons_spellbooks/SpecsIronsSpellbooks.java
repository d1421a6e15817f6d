/*
 * Mod entry point: the constructor hooks the addon's registries (unlock attachments, data
 * components, items, creative tabs, loot modifier serializers and menus) onto the mod event bus.
 * It also adds the payload and common-setup listeners, then subscribes this class's static
 * handlers to the game bus. Common setup gives the actionbar library an opener that shows the
 * spell HUD menu. At server start the config is loaded. At login, invalid actionbar slots are
 * cleared before unlock and actionbar state are synced to the player; on respawn only unlock state
 * is resent.
 */
package com.fenlatro.irons_spellbooks;

import com.mojang.logging.LogUtils;
import com.fenlatro.irons_spellbooks.command.SpecsCodexCommands;
import com.fenlatro.irons_spellbooks.config.SpecsModConfig;
import com.fenlatro.irons_spellbooks.item.ModDataComponents;
import com.fenlatro.irons_spellbooks.item.ModItems;
import com.fenlatro.irons_spellbooks.loot.ModLootModifiers;
import com.fenlatro.irons_spellbooks.menu.ModMenus;
import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudMenu;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.UnlockNetworking;
import com.these.spellactionbar.SpellActionbarMenuOpeners;
import com.these.spellactionbar.network.SpellActionbarNetworking;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(SpecsIronsSpellbooks.MOD_ID)
public class SpecsIronsSpellbooks {

    public static final String MOD_ID = "specs_irons_spellbooks";

    public static final Logger LOGGER = LogUtils.getLogger();

    public SpecsIronsSpellbooks(IEventBus modEventBus, ModContainer modContainer) {
        SpellUnlockAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModItems.CREATIVE_TABS.register(modEventBus);
        ModLootModifiers.LOOT_MODIFIER_SERIALIZERS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        modEventBus.addListener(UnlockNetworking::registerPayloads);
        modEventBus.addListener(this::commonSetup);
        // Passing the class object rather than an instance subscribes only the static
        // @SubscribeEvent methods below.
        NeoForge.EVENT_BUS.register(SpecsIronsSpellbooks.class);
    }

    /**
     * enqueueWork runs the opener assignment on the main thread after parallel setup. The opener
     * builds a fresh SpecsSpellHudMenu on each open and ignores the menu's player argument.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // The actionbar mod opens this addon's spell HUD menu
        event.enqueueWork(() -> SpellActionbarMenuOpeners.setOpener(player -> player.openMenu(
                new SimpleMenuProvider(
                        (id, inv, menuPlayer) -> new SpecsSpellHudMenu(id, inv),
                        Component.translatable("screen.specs_irons_spellbooks.title")))));
        LOGGER.info("Specs: Iron's Spells 'n Spellbooks Addon common setup");
    }

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // ServerStartingEvent fires before any player can join, so config-dependent checks such as
        // the cast gate see the loaded values.
        SpecsModConfig.loadAndMerge();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        SpecsCodexCommands.register(event);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match keeps the handler server-side only and binds the ServerPlayer that the
        // networking calls need.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Slots are cleared before either sync, so the state sent to the client already
            // reflects the cleanup.
            UnlockNetworking.clearInvalidActionbarSlots(player);
            UnlockNetworking.syncToPlayer(player);
            SpellActionbarNetworking.syncToPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only unlock data is resent here; the actionbar state is synced only at login.
            UnlockNetworking.syncToPlayer(player);
        }
    }
}
