/*
 * Defines the blank codex page item, which can carry an optional rarity stored as a string id in
 * the INK_RARITY data component. createFor writes that id through InkUnlockHelper and getInkRarity
 * reads it back through the same helper, so the two must stay paired. The tooltip is built from
 * getInkRarity.
 */
package com.fenlatro.irons_spellbooks.item;

import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;

import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** A codex page that is either blank or attuned to a spell rarity. */
public class BlankCodexPageItem extends Item {

    public BlankCodexPageItem(Properties properties) {
        super(properties);
    }

    /**
     * Calls ModItems.BLANK_CODEX_PAGE.get(), so it works only after item registration has run. A
     * null rarity leaves the component unset and yields an unattuned page.
     */
    public static ItemStack createFor(SpellRarity rarity) {
        ItemStack stack = new ItemStack(ModItems.BLANK_CODEX_PAGE.get());
        if (rarity != null) {
            stack.set(ModDataComponents.INK_RARITY.get(), InkUnlockHelper.rarityId(rarity));
        }
        return stack;
    }

    /** The rarity this page is attuned to, or null if it has none. */
    public static SpellRarity getInkRarity(ItemStack stack) {
        // Guards against stacks of other items, so a stray INK_RARITY component on another item is
        // never read as an attunement.
        if (stack == null || stack.isEmpty() || !(stack.getItem() instanceof BlankCodexPageItem)) {
            return null;
        }
        return InkUnlockHelper.parseRarity(stack.get(ModDataComponents.INK_RARITY.get()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        SpellRarity rarity = getInkRarity(stack);
        if (rarity != null) {
            tooltip.add(
                    Component.translatable(
                                    "tooltip.specs_irons_spellbooks.blank_codex_page.attuned",
                                    rarity.getDisplayName())
                            .withStyle(ChatFormatting.GOLD));
        } else {
            tooltip.add(Component.translatable("tooltip.specs_irons_spellbooks.blank_codex_page.unattuned")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        // The use and anvil hints are added for every page, after the attunement line.
        tooltip.add(Component.translatable("tooltip.specs_irons_spellbooks.blank_codex_page.use")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.specs_irons_spellbooks.blank_codex_page.anvil")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
