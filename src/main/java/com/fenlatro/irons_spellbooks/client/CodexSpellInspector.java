/*
 * Draws the spell detail panel to the left of the menu: a framed portrait holding the spell icon,
 * then wrapped text lines clipped to the frame's visible height. draw works out the geometry from
 * SpecsSpellHudLayout, reads the unlocked tier from ClientUnlockData and passes the text work to
 * buildLines. buildLines gathers the lines in display order, and each one goes through addWrapped
 * so long entries wrap to the panel width. With no spell selected, only a centered placeholder is
 * drawn under the portrait.
 */
package com.fenlatro.irons_spellbooks.client;

import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudLayout;
import com.fenlatro.irons_spellbooks.unlock.ClientUnlockData;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.util.TooltipsUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/** Spell inspector detail panel with Iron's metadata (school, rarity, mana, cast time, unique tooltips). */
final class CodexSpellInspector {
    private CodexSpellInspector() {
    }

    /**
     * The panel sits left of the menu's left edge, shifted by the extra inspector width.
     */
    static int panelX(int leftPos) {
        return leftPos - SpecsSpellHudLayout.inspectorExtraWidth();
    }

    static void draw(GuiGraphics graphics, Font font, int leftPos, int topPos,
                     @Nullable AbstractSpell spell, @Nullable LocalPlayer player) {
        int x = panelX(leftPos);
        int w = SpecsSpellHudLayout.INSPECTOR_WIDTH;

        int portraitSize = SpecsSpellHudLayout.PORTRAIT_SIZE;
        // Centers the portrait horizontally in the panel; for example, a width of 100 and a
        // portrait of 64 give an offset of 18.
        int portraitX = x + (w - portraitSize) / 2;
        int portraitY = topPos + 8;
        CodexGuiFrame.blit(graphics, portraitX, portraitY, portraitSize, portraitSize);
        int inner = 8;
        // Fills the portrait interior 8 px inside the frame, so the icon sits on a dark backing.
        graphics.fill(portraitX + inner, portraitY + inner,
                portraitX + portraitSize - inner, portraitY + portraitSize - inner, 0xFF0A090E);

        int textX = x;
        int textW = w;
        int textY = portraitY + portraitSize + 8;
        int frameVisibleHeight = SpecsSpellHudLayout.IMAGE_HEIGHT + SpecsSpellHudLayout.INK_AREA_BELOW;
        // Text may run to 4 px above the bottom of the visible frame, which includes the ink area
        // below the image.
        int maxTextBottom = topPos + frameVisibleHeight - 4;

        if (spell == null) {
            drawCentered(graphics, font, Component.translatable("label.specs_irons_spellbooks.inspector_empty"),
                    x + w / 2, textY, 0xFF8A7A60);
            return;
        }

        // unlocked is 0 or less for an undiscovered spell; tier is clamped to 1 so stats still
        // show level-1 values, and discovered is true only from tier 1 up.
        int unlocked = ClientUnlockData.getUnlockedTier(spell.getSpellResource());
        int tier = Math.max(1, unlocked);
        boolean discovered = unlocked >= 1;

        ResourceLocation icon = spell.getSpellIconResource();
        if (icon != null) {
            int iconSize = 32;
            int ix = portraitX + (portraitSize - iconSize) / 2;
            int iy = portraitY + (portraitSize - iconSize) / 2;
            if (!discovered) {
                // Tints the icon grey for undiscovered spells; the tint persists on later draws
                // until it is reset after the blit.
                graphics.setColor(0.4f, 0.4f, 0.4f, 1.0f);
            }
            graphics.pose().pushPose();
            graphics.pose().translate(ix, iy, 0);
            // Scales the 16x16 icon texture to iconSize, which is a factor of 2 for 32.
            float s = iconSize / 16f;
            graphics.pose().scale(s, s, 1f);
            graphics.blit(icon, 0, 0, 0f, 0f, 16, 16, 16, 16);
            graphics.pose().popPose();
            graphics.setColor(1f, 1f, 1f, 1f);
        }

        List<FormattedCharSequence> detailLines = buildLines(font, spell, player, tier, discovered, textW);
        // The scissor clips any glyphs past the panel; the loop below also stops before a whole
        // line would cross maxTextBottom.
        CodexGuiFit.scissor(graphics, x, textY, x + textW, maxTextBottom);
        int ly = textY;
        for (FormattedCharSequence line : detailLines) {
            // A line is drawn only if its full INSPECTOR_LINE height fits, so lines never show
            // half cut off at the bottom.
            if (ly + SpecsSpellHudLayout.INSPECTOR_LINE > maxTextBottom) {
                break;
            }
            graphics.drawString(font, line, textX, ly, 0xE8E0D0, false);
            ly += SpecsSpellHudLayout.INSPECTOR_LINE;
        }
        // Ends the scissor opened above so that later drawing is not clipped.
        graphics.disableScissor();
    }

    /**
     * Order of lines: name, tier of max, undiscovered note, school, rarity, mana cost, cast time,
     * cooldown, unique info, then guide text. School and rarity are skipped when null, cast time
     * when the spell is instant or the time is zero, and cooldown when it is zero.
     */
    private static List<FormattedCharSequence> buildLines(Font font, AbstractSpell spell, @Nullable LocalPlayer player,
                                                            int tier, boolean discovered, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();

        // Without a player, the name falls back to the raw spell name in gold instead of the
        // player-specific style and display name.
        Style formatStyle = player != null
                ? TooltipsUtils.getStyleFor(player, spell)
                : Style.EMPTY.applyFormat(ChatFormatting.GOLD);
        Component name = player != null
                ? spell.getDisplayName(player).copy().withStyle(formatStyle)
                : Component.literal(spell.getSpellName()).withStyle(ChatFormatting.GOLD);
        addWrapped(out, font, name, width);

        addWrapped(out, font, Component.translatable("label.specs_irons_spellbooks.inspector_tier", tier, spell.getMaxLevel())
                .withStyle(ChatFormatting.GRAY), width);

        if (!discovered) {
            addWrapped(out, font, Component.translatable("label.specs_irons_spellbooks.inspector_undiscovered")
                    .withStyle(ChatFormatting.DARK_GRAY), width);
        }

        if (spell.getSchoolType() != null) {
            addWrapped(out, font, spell.getSchoolType().getDisplayName().copy().withStyle(ChatFormatting.GRAY), width);
        }

        SpellRarity rarity = spell.getRarity(tier);
        if (rarity != null) {
            addWrapped(out, font, rarity.getDisplayName().copy().withStyle(ChatFormatting.GRAY), width);
        }

        CastType castType = spell.getCastType();
        addWrapped(out, font, TooltipsUtils.getManaCostComponent(castType, spell.getManaCost(tier)), width);

        int castTime = spell.getCastTime(tier);
        if (castType != CastType.INSTANT && castTime > 0) {
            addWrapped(out, font, TooltipsUtils.getCastTimeComponent(castType, formatSeconds(castTime)), width);
        }

        int cooldown = spell.getSpellCooldown();
        if (cooldown > 0) {
            addWrapped(out, font, Component.translatable(
                    "tooltip.irons_spellbooks.cooldown_length_seconds", formatSeconds(cooldown))
                    .withStyle(ChatFormatting.BLUE), width);
        }

        if (player != null && !spell.obfuscateStats(player)) {
            List<MutableComponent> unique = spell.getUniqueInfo(tier, player);
            if (unique != null) {
                for (MutableComponent line : unique) {
                    if (line != null) {
                        addWrapped(out, font, line.copy().withStyle(TooltipsUtils.UNIQUE_STYLE), width);
                    }
                }
            }
        }

        String guideKey = spell.getComponentId() + ".guide";
        Component guide = Component.translatable(guideKey).withStyle(ChatFormatting.DARK_GRAY);
        // An untranslated key renders as the key itself, so the guide block is added only when a
        // translation exists, after one blank spacer line.
        if (!guide.getString().equals(guideKey)) {
            out.add(FormattedCharSequence.EMPTY);
            addWrapped(out, font, guide, width);
        }

        return out;
    }

    private static void addWrapped(List<FormattedCharSequence> out, Font font, FormattedText text, int width) {
        out.addAll(font.split(text, width));
    }

    private static void drawCentered(GuiGraphics graphics, Font font, Component text, int cx, int y, int color) {
        graphics.drawCenteredString(font, text, cx, y, color);
    }

    /**
     * Converts game ticks at 20 per second: 40 gives "2", 30 gives "1.5", and 25 gives 1.25, which
     * formats to one decimal.
     */
    private static String formatSeconds(int ticks) {
        float seconds = ticks / 20f;
        return seconds == (int) seconds ? Integer.toString((int) seconds) : String.format("%.1f", seconds);
    }
}
