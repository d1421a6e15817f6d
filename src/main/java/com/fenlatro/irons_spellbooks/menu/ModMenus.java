/*
 * Registers the spell HUD menu type under the mod's namespace, so a menu of this type is built as
 * a SpecsSpellHudMenu from a container id and the player's inventory.
 */
package com.fenlatro.irons_spellbooks.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "specs_irons_spellbooks");

    /**
     * Calling get() on this holder only resolves once MENUS has registered its entries.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<SpecsSpellHudMenu>> SPELL_HUD =
            MENUS.register("spell_hud", () -> new MenuType<>(SpecsSpellHudMenu::new, FeatureFlags.DEFAULT_FLAGS));

    private ModMenus() {}
}
