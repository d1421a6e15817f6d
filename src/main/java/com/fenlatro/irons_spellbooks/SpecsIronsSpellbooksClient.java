/*
 * Client-only entry point: registers the client HUD config and binds the spell HUD menu type to
 * its screen. It places the cast bar below the vanilla crosshair and the imbued spell overlay
 * above the spell actionbar's layer, and registers key bindings. At client setup it adds a model
 * predicate to the blank codex page that encodes its ink rarity as a number.
 */
package com.fenlatro.irons_spellbooks;

import com.fenlatro.irons_spellbooks.client.SpecsCastBarOverlay;
import com.fenlatro.irons_spellbooks.client.SpecsHudClientConfig;
import com.fenlatro.irons_spellbooks.client.SpecsImbuedSpellOverlay;
import com.fenlatro.irons_spellbooks.client.SpecsKeyBindings;
import com.fenlatro.irons_spellbooks.client.SpecsSpellHudScreen;
import com.fenlatro.irons_spellbooks.item.BlankCodexPageItem;
import com.fenlatro.irons_spellbooks.item.ModItems;
import com.fenlatro.irons_spellbooks.menu.ModMenus;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@Mod(value = SpecsIronsSpellbooks.MOD_ID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = SpecsIronsSpellbooks.MOD_ID, value = Dist.CLIENT)
public class SpecsIronsSpellbooksClient {

    public SpecsIronsSpellbooksClient(ModContainer container, IEventBus modEventBus) {
        container.registerConfig(ModConfig.Type.CLIENT, SpecsHudClientConfig.SPEC);
        modEventBus.addListener(SpecsIronsSpellbooksClient::registerScreens);
        modEventBus.addListener(SpecsIronsSpellbooksClient::registerGuiLayers);
        modEventBus.addListener(SpecsKeyBindings::registerKeys);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        // Calling get() here relies on the menu type having been registered through ModMenus.MENUS
        // in the common entry point; a new screen is built for each opened menu.
        event.register(ModMenus.SPELL_HUD.get(), SpecsSpellHudScreen::new);
    }

    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        var castBar = ResourceLocation.fromNamespaceAndPath(SpecsIronsSpellbooks.MOD_ID, "cast_bar");
        var imbued = ResourceLocation.fromNamespaceAndPath(SpecsIronsSpellbooks.MOD_ID, "imbued_spell");
        // This id is the spell actionbar mod's layer; the imbued overlay is ordered relative to it
        // so it draws over the actionbar.
        var actionbar = ResourceLocation.fromNamespaceAndPath("spell_actionbar", "actionbar");
        event.registerBelow(VanillaGuiLayers.CROSSHAIR, castBar, SpecsCastBarOverlay.INSTANCE);
        event.registerAbove(actionbar, imbued, SpecsImbuedSpellOverlay.INSTANCE);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Model predicate: 0 for no ink, otherwise (rarity ordinal + 1) * 0.1
        event.enqueueWork(() -> ItemProperties.register(
                ModItems.BLANK_CODEX_PAGE.get(),
                ResourceLocation.fromNamespaceAndPath(SpecsIronsSpellbooks.MOD_ID, "ink_rarity"),
                (stack, level, entity, seed) -> {
                    SpellRarity rarity = BlankCodexPageItem.getInkRarity(stack);
                    // Steps of 0.1 give each rarity its own value for model overrides: ordinal 0
                    // gives 0.1, ordinal 3 gives 0.4, and a page with no ink gives 0.0.
                    return rarity == null ? 0.0F : (rarity.ordinal() + 1) * 0.1F;
                }));
        SpecsIronsSpellbooks.LOGGER.info("Specs: Iron's Spells 'n Spellbooks Addon client setup");
    }
}
