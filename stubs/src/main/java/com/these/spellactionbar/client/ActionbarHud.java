// Stand-in for the actionbar mod's client mod class: its client config and HUD layer spell_actionbar:actionbar (slots and mana).
package com.these.spellactionbar.client;

import static com.these.spellactionbar.client.ActionbarHudLayout.*;

import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.SpellbookSlotCounts;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@Mod(value = "spell_actionbar", dist = Dist.CLIENT)
public final class ActionbarHud {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("spell_actionbar", "actionbar");

    public ActionbarHud(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, SpellActionbarClientConfig.SPEC);
        modBus.addListener((RegisterGuiLayersEvent event) -> event.registerAboveAll(ID, ActionbarHud::render));
    }

    private static void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        int slots = SpellbookSlotCounts.visibleCount(mc.player);
        int x = actionbarStartX(g.guiWidth(), slots), y = actionbarY(g.guiHeight());
        pushScaled(g, x, y, actionbarTotalWidth(slots), SLOT_SIZE, SpellActionbarClientConfig.actionbarScale());
        for (int i = 0; i < slots; i++) {
            int sx = x + i * SLOT_SIZE;
            g.fill(sx, y, sx + SLOT_SIZE, y + SLOT_SIZE, SpellbookSlotCounts.isLocked(mc.player, i) ? 0xC0401010 : 0x80000000);
            ItemStack stack = mc.player.getData(SpellActionbarAttachments.ACTIONBAR.get()).getActiveSlot(i);
            if (!ISpellContainer.isSpellContainer(stack)) continue;
            g.renderItem(stack, sx + 3, y + 3);
            ActionbarCooldown.render(g, sx + 3, y + 3, 16, ClientMagicData.getCooldownPercent(ISpellContainer.get(stack).getSpellAtIndex(0).getSpell()));
        }
        g.pose().popPose();
        int mx = manaX(g.guiWidth()), my = manaY(g.guiHeight());
        pushScaled(g, mx, my, MANA_WIDTH, MANA_HEIGHT, SpellActionbarClientConfig.manaScale());
        g.fill(mx, my, mx + MANA_WIDTH, my + MANA_HEIGHT, 0xFF202020);
        g.fill(mx, my, mx + MANA_WIDTH * ClientMagicData.getPlayerMana() / MagicData.MAX_MANA, my + MANA_HEIGHT, 0xFF3070FF);
        g.pose().popPose();
    }

    private static void pushScaled(GuiGraphics g, int x, int y, int w, int h, float scale) {
        g.pose().pushPose();
        g.pose().translate(x + w / 2f, y + h / 2f, 0);
        g.pose().scale(scale, scale, 1f);
        g.pose().translate(-(x + w / 2f), -(y + h / 2f), 0);
    }
}
