/*
 * Rewrites the tooltip of Codex page items on the client. It drops the line showing the page's raw
 * spell id and, when the spell is listed and a player exists, inserts the spell's display name
 * right after the item name. The id is shown again in dark gray only with advanced tooltips or in
 * creative mode.
 */
package com.fenlatro.irons_spellbooks.client;

import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "specs_irons_spellbooks", value = Dist.CLIENT)
public final class CodexPageClientTooltip {

    private CodexPageClientTooltip() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!(stack.getItem() instanceof CodexPageItem)) {
            return;
        }

        ResourceLocation id = CodexPageItem.getSpellId(stack);
        if (id == null) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        AbstractSpell spell = SpellRegistry.getSpell(id);
        Component rawLine = Component.literal(id.toString()).withStyle(ChatFormatting.GOLD);

        // Lines are matched by text only, so the raw id line is removed whatever its style, and
        // only the first match goes.
        for (int i = 0; i < tooltip.size(); i++) {
            if (tooltip.get(i).getString().equals(rawLine.getString())) {
                tooltip.remove(i);
                break;
            }
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Index 1 places the new lines under the item name, and min keeps the index valid on an
        // empty tooltip. For example, [name, id] becomes [name, spell name, gray id] with advanced
        // tooltips.
        int insertAt = Math.min(1, tooltip.size());
        if (SpellCatalog.isListed(spell) && minecraft.player != null) {
            tooltip.add(insertAt, spell.getDisplayName(minecraft.player).copy().withStyle(ChatFormatting.GOLD));
            insertAt++;
        }

        if (event.getFlags().isAdvanced() || (minecraft.player != null && minecraft.player.isCreative())) {
            tooltip.add(insertAt, Component.literal(id.toString()).withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
