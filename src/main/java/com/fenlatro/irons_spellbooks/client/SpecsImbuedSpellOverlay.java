/*
 * Draws, as a GUI layer, one extra slot beside the spell action bar showing the spell imbued on
 * the player's weapon, its cooldown and its cast key. It returns early when there is no player,
 * the GUI is hidden or imbued casting is off in config. It also returns early when no imbued spell
 * is found, unless the HUD preview is on, in which case only the empty slot and key label are
 * drawn. The slot takes its position from the action bar layout helpers and is scaled with the bar
 * inside one pushed pose.
 */
package com.fenlatro.irons_spellbooks.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.fenlatro.irons_spellbooks.cast.ImbuedWeaponSpells;
import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.these.spellactionbar.SpellbookSlotCounts;
import com.these.spellactionbar.client.ActionbarCooldown;
import com.these.spellactionbar.client.ActionbarHudLayout;
import com.these.spellactionbar.client.KeybindLabelUtils;
import com.these.spellactionbar.client.SpellActionbarClientConfig;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the imbued-weapon slot in the same block as the stock action bar.
 * Positions match {@link SpecsImbuedHudLayout} and {@link ActionbarHudLayout}.
 */
public class SpecsImbuedSpellOverlay implements LayeredDraw.Layer {

    /**
     * Shared instance; the constructor is private, so registration code must use this one.
     */
    public static final SpecsImbuedSpellOverlay INSTANCE = new SpecsImbuedSpellOverlay();

    private static final ResourceLocation IRONS_ICONS = ResourceLocation.fromNamespaceAndPath(
            "irons_spellbooks", "textures/gui/icons.png");

    private SpecsImbuedSpellOverlay() {}

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || !ClientModConfigCache.allowImbuedWeaponCasting()) {
            return;
        }

        var player = mc.player;
        boolean previewHud = SpellActionbarClientConfig.hasHudPreview();
        ItemStack weapon = ImbuedWeaponSpells.findImbuedWeapon(player);
        var spellData = ImbuedWeaponSpells.getSpellData(weapon);
        if (spellData == null && !previewHud) {
            return;
        }

        // Clamped to at least 1, so a count of 0 still lays the bar out as one slot wide.
        int visibleSlots = Math.max(1, SpellbookSlotCounts.visibleCount(player));
        int screenWidth = graphics.guiWidth();
        int screenHeight = graphics.guiHeight();
        int slotSize = 22;
        int iconSize = 16;

        int actionBarX = ActionbarHudLayout.actionbarStartX(screenWidth, visibleSlots);
        int actionBarY = ActionbarHudLayout.actionbarY(screenHeight);
        int actionBarWidth = ActionbarHudLayout.actionbarTotalWidth(visibleSlots);

        int slotX = SpecsImbuedHudLayout.imbuedSlotX(actionBarX);
        int slotY = actionBarY;

        // Centres the 16-pixel icon in the 22-pixel slot: (22 - 16) / 2 = 3, so the icon sits 3
        // pixels in on both axes.
        int iconX = slotX + (slotSize - iconSize) / 2;
        int iconY = slotY + (slotSize - iconSize) / 2;

        float scale = SpellActionbarClientConfig.actionbarScale();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getRendertypeTranslucentShader);

        graphics.pose().pushPose();
        // Scaling is centred on the whole action bar, not this slot, so the slot keeps its place
        // next to the bar at any scale; popPose below undoes it.
        applyScale(graphics, actionBarX, actionBarY, actionBarWidth, slotSize, scale);

        graphics.blit(IRONS_ICONS, slotX, slotY, 66, 84, slotSize, slotSize);

        if (spellData != null) {
            AbstractSpell spell = spellData.getSpell();
            boolean canAfford = canAffordMana(mc, spell, spellData);
            // The grey tint stays on GuiGraphics for later draws, which is why it is reset to
            // white right after the icon.
            if (!canAfford) {
                graphics.setColor(0.35f, 0.35f, 0.35f, 1f);
            }
            graphics.blit(
                    spell.getSpellIconResource(),
                    iconX, iconY, 0f, 0f, iconSize, iconSize, iconSize, iconSize);
            if (!canAfford) {
                graphics.setColor(1f, 1f, 1f, 1f);
            }
            ActionbarCooldown.render(graphics, iconX, iconY, iconSize,
                    ClientMagicData.getCooldownPercent(spell));
        }

        String keyHint = KeybindLabelUtils.getCompactLabel(SpecsKeyBindings.CAST_IMBUED);
        // Right-aligns the key label 2 pixels inside the slot: a 6-pixel-wide label gives slotX +
        // 22 - 6 - 2 = slotX + 14, and y = slotY + 13 puts it low in the slot.
        int labelX = slotX + slotSize - mc.font.width(keyHint) - 2;
        ActionbarCooldown.renderKeybind(graphics, mc.font, keyHint, labelX, slotY + slotSize - 9);

        graphics.pose().popPose();
        RenderSystem.disableBlend();
    }

    private static void applyScale(GuiGraphics graphics, int x, int y, int width, int height, float scale) {
        if (Math.abs(scale - 1f) < 0.001f) {
            return;
        }
        // Translating to the centre, scaling, then translating back keeps the centre fixed: with x
        // = 100 and width = 200 the centre x is 200, so at scale 1.5 a point at 300 maps to 200 +
        // 100 * 1.5 = 350.
        float centerX = x + width / 2f;
        float centerY = y + height / 2f;
        graphics.pose().translate(centerX, centerY, 0);
        graphics.pose().scale(scale, scale, 1f);
        graphics.pose().translate(-centerX, -centerY, 0);
    }

    /**
     * Creative players, a missing player and a pending recast of this spell always pass; otherwise
     * the cost at the player's effective level is compared with client-side mana, and a cost of 0
     * or less passes.
     */
    private static boolean canAffordMana(Minecraft mc, AbstractSpell spell, SpellData spellData) {
        Player player = mc.player;
        if (player == null || player.isCreative()) {
            return true;
        }
        if (ClientMagicData.getRecasts().hasRecastForSpell(spell.getSpellId())) {
            return true;
        }
        int castLevel = spell.getLevelFor(spellData.getLevel(), player);
        int manaCost = spell.getManaCost(castLevel);
        return manaCost <= 0 || ClientMagicData.getPlayerMana() >= manaCost;
    }
}
