/*
 * Registers the two codex page items and a creative tab that lists them. The tab's contents come
 * from its display callback: one blank page per rarity in InkUnlockHelper.orderedRarities order,
 * then a page for each spell in SpellRegistry that SpellCatalog lists. The tab therefore follows
 * whatever the catalog lists.
 */
package com.fenlatro.irons_spellbooks.item;

import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("specs_irons_spellbooks");

    /**
     * Both page items stack to 16. Pages with different spell ids or rarities stay in separate
     * stacks because their components differ.
     */
    public static final DeferredHolder<Item, CodexPageItem> CODEX_PAGE =
            ITEMS.register("codex_page", () -> new CodexPageItem(new Item.Properties().stacksTo(16)));

    /** Codex page without a spell, optionally attuned to a rarity. */
    public static final DeferredHolder<Item, BlankCodexPageItem> BLANK_CODEX_PAGE =
            ITEMS.register("blank_codex_page", () -> new BlankCodexPageItem(new Item.Properties().stacksTo(16)));

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "specs_irons_spellbooks");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            CREATIVE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.specs_irons_spellbooks"))
                    .icon(() -> new ItemStack(CODEX_PAGE.get()))
                    .displayItems((parameters, output) -> {
                        for (SpellRarity rarity : InkUnlockHelper.orderedRarities()) {
                            output.accept(BlankCodexPageItem.createFor(rarity));
                        }
                        // Unlisted spells get no page here, matching what CodexPageItem.use
                        // accepts.
                        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
                            if (SpellCatalog.isListed(spell)) {
                                output.accept(CodexPageItem.createFor(spell));
                            }
                        }
                    })
                    .build());

    private ModItems() {}
}
