/*
 * Draws the illustration strip shown above a guide page. render fills a fixed-height dark band and
 * frames it with a gold border. It then dispatches on the page index (0 to 6) to one of seven
 * scene painters, and any other index gets only the framed band. Each scene combines item renders,
 * scaled spell icons, arrow glyphs and centered translatable labels through small shared helpers.
 * Sample content comes from the spell and school registries, filtered by the spell catalog, and
 * spells the client has unlocked are preferred. No state is kept between calls: everything is
 * computed from the registries and the given origin and width.
 */
package com.fenlatro.irons_spellbooks.client;

import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.item.BlankCodexPageItem;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.item.ModItems;
import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudLayout;
import com.fenlatro.irons_spellbooks.unlock.ClientUnlockData;
import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Illustration strips drawn above each guide page, built from item and
 * spell-icon rendering.
 */
final class GuideIllustrations {
    /**
     * Height in pixels of every strip: render fills and frames exactly this band, and each scene's
     * vertical offsets are chosen to land inside it.
     */
    static final int STRIP_HEIGHT = 128;
    private static final float ICON_SCALE = 2.0f;
    /**
     * Pixel size of an item drawn through item(): 16 * 2 = 32, used throughout for spacing and for
     * centering (subtracting ICON_PX / 2 or 16).
     */
    private static final int ICON_PX = 16 * (int) ICON_SCALE;
    /**
     * Full codex background texture, drawn shrunk to a thumbnail in drawOpen.
     */
    private static final ResourceLocation CODEX_BG =
            ResourceLocation.fromNamespaceAndPath("specs_irons_spellbooks", "textures/gui/spell_codex.png");

    private GuideIllustrations() {}

    static void render(GuiGraphics graphics, Font font, int page, int x, int y, int width) {
        // Opaque background goes down first so the border and the scene are painted over it.
        graphics.fill(x, y, x + width, y + STRIP_HEIGHT, 0xFF0A090E);
        drawBookishBorder(graphics, x, y, width, STRIP_HEIGHT);

        // An index outside 0 to 6 falls to the empty default, leaving only background and border.
        switch (page) {
            case 0 -> drawOpen(graphics, font, x, y, width);
            case 1 -> drawDiscover(graphics, font, x, y, width);
            case 2 -> drawUnlock(graphics, font, x, y, width);
            case 3 -> drawEquip(graphics, font, x, y, width);
            case 4 -> drawCast(graphics, font, x, y, width);
            case 5 -> drawBooks(graphics, font, x, y, width);
            case 6 -> drawHud(graphics, font, x, y, width);
            default -> { }
        }
    }

    /**
     * Book-page frame in gold tones: a main rule, a dim inner rule,
     * double-arm corner brackets, and gem ticks at the edge midpoints.
     */
    private static void drawBookishBorder(GuiGraphics graphics, int x, int y, int w, int h) {
        int gold = 0xFFBA9658;
        int goldDim = 0xFF7A6040;
        int goldBright = 0xFFE8C97A;

        hLine(graphics, x, y, w, gold);
        hLine(graphics, x, y + h - 1, w, gold);
        vLine(graphics, x, y, h, gold);
        vLine(graphics, x + w - 1, y, h, gold);

        // Inner rule sits 3 px inside the outer one; subtracting inset * 2 from the length keeps
        // it symmetric on both ends.
        int inset = 3;
        hLine(graphics, x + inset, y + inset, w - inset * 2, goldDim);
        hLine(graphics, x + inset, y + h - 1 - inset, w - inset * 2, goldDim);
        vLine(graphics, x + inset, y + inset, h - inset * 2, goldDim);
        vLine(graphics, x + w - 1 - inset, y + inset, h - inset * 2, goldDim);

        // The signs make each bracket grow inward from its corner, e.g. top-right passes (-1, 1)
        // so its arms run left and down.
        drawCornerBracket(graphics, x, y, 1, 1, goldBright);
        drawCornerBracket(graphics, x + w - 1, y, -1, 1, goldBright);
        drawCornerBracket(graphics, x, y + h - 1, 1, -1, goldBright);
        drawCornerBracket(graphics, x + w - 1, y + h - 1, -1, -1, goldBright);

        // Top and bottom gems are laid out horizontally along the edge, side gems vertically, each
        // centered on the edge midpoint.
        drawEdgeGem(graphics, x + w / 2, y, true, goldBright);
        drawEdgeGem(graphics, x + w / 2, y + h - 1, true, goldBright);
        drawEdgeGem(graphics, x, y + h / 2, false, goldBright);
        drawEdgeGem(graphics, x + w - 1, y + h / 2, false, goldBright);
    }

    /** L-brackets opening toward (sx, sy): an outer arm plus a staggered inner
     *  arm with small end caps. */
    private static void drawCornerBracket(GuiGraphics graphics, int ox, int oy, int sx, int sy, int color) {
        // Outer arm is 11 px long and 2 thick on the corner pixel; the inner arm starts 3 px
        // diagonally inward and is 7 long, so it ends at offset 3 + 6 = 9, which is where the caps
        // are placed.
        fillArm(graphics, ox, oy, sx, sy, 11, 2, color);
        fillArm(graphics, ox + sx * 3, oy + sy * 3, sx, sy, 7, 2, color);
        // short caps at the ends of the inner arm
        int tx = ox + sx * 9, ty = oy + sy * 3;
        // Taking min and max and adding 1 turns signed offsets into a fill rectangle for either
        // direction: this cap is 2 px along x and 3 px along y, e.g. with sx = -1 it covers tx - 1
        // to tx.
        graphics.fill(Math.min(tx, tx + sx), Math.min(ty, ty + sy * 2),
                Math.max(tx, tx + sx) + 1, Math.max(ty, ty + sy * 2) + 1, color);
        // Matching cap at the end of the inner arm's vertical leg, 3 px along x and 2 px along y.
        int lx = ox + sx * 3, ly = oy + sy * 9;
        graphics.fill(Math.min(lx, lx + sx * 2), Math.min(ly, ly + sy),
                Math.max(lx, lx + sx * 2) + 1, Math.max(ly, ly + sy) + 1, color);
    }

    /** One L-arm of length {@code len} and width {@code thick} toward (sx, sy). */
    private static void fillArm(GuiGraphics graphics, int ox, int oy, int sx, int sy, int len, int thick, int color) {
        // For a negative direction the start is pulled back so the arm still ends on the origin
        // pixel, e.g. ox = 100, sx = -1, len = 11 gives x0 = 90, covering 90..100; the horizontal
        // and vertical bars share that corner pixel.
        int x0 = sx > 0 ? ox : ox - len + 1;
        int y0 = sy > 0 ? oy : oy - thick + 1;
        graphics.fill(x0, y0, x0 + len, y0 + thick, color);
        int vx0 = sx > 0 ? ox : ox - thick + 1;
        int vy0 = sy > 0 ? oy : oy - len + 1;
        graphics.fill(vx0, vy0, vx0 + thick, vy0 + len, color);
    }

    /** Small gem straddling an edge, centered at (cx, cy). */
    private static void drawEdgeGem(GuiGraphics graphics, int cx, int cy, boolean horizontal, int color) {
        // Three layers painted in order: an 11x3 dim bar, a 5x5 bright square over it, and a 1x3
        // highlight on top.
        int dim = 0xFF8A7048;
        if (horizontal) {
            // dim bar along the edge, a bright square, and a highlight in the middle
            graphics.fill(cx - 5, cy - 1, cx + 6, cy + 2, dim);
            graphics.fill(cx - 2, cy - 2, cx + 3, cy + 3, color);
            graphics.fill(cx, cy - 1, cx + 1, cy + 2, 0xFFFFF0C0);
        } else {
            // Same three layers rotated: the dim bar runs along the vertical edge and the
            // highlight lies across it.
            graphics.fill(cx - 1, cy - 5, cx + 2, cy + 6, dim);
            graphics.fill(cx - 2, cy - 2, cx + 3, cy + 3, color);
            graphics.fill(cx - 1, cy, cx + 2, cy + 1, 0xFFFFF0C0);
        }
    }

    /**
     * fill's right and bottom edges are exclusive, so this covers exactly w pixels on one row.
     */
    private static void hLine(GuiGraphics graphics, int x, int y, int w, int color) {
        graphics.fill(x, y, x + w, y + 1, color);
    }

    private static void vLine(GuiGraphics graphics, int x, int y, int h, int color) {
        graphics.fill(x, y, x + 1, y + h, color);
    }

    /** 0 — Opening the codex: its background with sample spells, school tabs and the spell grid. */
    private static void drawOpen(GuiGraphics graphics, Font font, int x, int y, int width) {
        // The 256x256 codex texture is shown as a 112 px thumbnail, scale 112 / 256 = 0.4375;
        // everything inside the pose is placed in the texture's own coordinates taken from
        // SpecsSpellHudLayout.
        int mini = 112;
        int imgX = x + (width - mini) / 2;
        int imgY = y + 2;
        float scale = mini / 256f;
        List<AbstractSpell> spells = sampleSpells(8);
        List<SchoolType> schools = sampleSchools(4);

        // Scissor uses screen coordinates and clips the scaled drawing to the thumbnail box.
        graphics.enableScissor(imgX, imgY, imgX + mini, imgY + mini);
        graphics.pose().pushPose();
        graphics.pose().translate(imgX, imgY, 0);
        graphics.pose().scale(scale, scale, 1f);
        graphics.blit(CODEX_BG, 0, 0, 0, 0, 256, 256, 256, 256);

        // Action-bar positions are taken from the layout for a 5-slot bar, but at most the first 3
        // sample spells are drawn in it.
        int barSlots = 5;
        for (int i = 0; i < Math.min(3, spells.size()); i++) {
            int sx = SpecsSpellHudLayout.actionbarSlotX(barSlots, i) + 1;
            int sy = 27;
            spellIcon(graphics, spells.get(i), sx, sy, 16);
        }

        int tabW = SpecsSpellHudLayout.tabRowWidth(schools.size());
        // Tab row is centered across the full image width, as in the layout.
        int tabX = (SpecsSpellHudLayout.IMAGE_WIDTH - tabW) / 2;
        int tabY = SpecsSpellHudLayout.TAB_Y;
        int tabSize = SpecsSpellHudLayout.TAB_SIZE;
        for (int i = 0; i < schools.size(); i++) {
            int tx = tabX + i * (tabSize + SpecsSpellHudLayout.TAB_PAD);
            // The first tab is drawn highlighted to stand for the selected school.
            boolean selected = i == 0;
            graphics.fill(tx, tabY, tx + tabSize, tabY + tabSize, selected ? 0xFFE0E0E0 : 0xFF101010);
            graphics.fill(tx + 1, tabY + 1, tx + tabSize - 1, tabY + tabSize - 1,
                    selected ? 0xFF555555 : 0xFF2A2A2A);
            ItemStack focus = SpellCatalog.focusItemStack(schools.get(i));
            if (!focus.isEmpty()) {
                graphics.renderItem(focus, tx + (tabSize - 16) / 2, tabY + (tabSize - 16) / 2);
            }
        }

        // Spells fill the grid row-major: index i goes to column i % COLS and row i / COLS.
        for (int i = 0; i < spells.size(); i++) {
            int col = i % SpecsSpellHudLayout.COLS;
            int row = i / SpecsSpellHudLayout.COLS;
            int sx = SpecsSpellHudLayout.gridCellX(col) + 5;
            int sy = SpecsSpellHudLayout.gridCellY(row);
            spellIcon(graphics, spells.get(i), sx, sy, 16);
        }

        // Pose is popped before the scissor is disabled; the label below is drawn in plain screen
        // coordinates just under the thumbnail.
        graphics.pose().popPose();
        graphics.disableScissor();

        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.open"), x + width / 2, imgY + mini + 2);
    }

    /**
     * First pass keeps listed spells the client has unlocked, in registry order, stopping at max.
     */
    private static List<AbstractSpell> sampleSpells(int max) {
        ArrayList<AbstractSpell> out = new ArrayList<>();
        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
            if (SpellCatalog.isListed(spell)) {
                ResourceLocation id = spell.getSpellResource();
                if (id != null && ClientUnlockData.isSpellUnlocked(id)) {
                    out.add(spell);
                    if (out.size() >= max) return out;
                }
            }
        }
        // The fallback runs only when nothing is unlocked: any listed spells are then used so the
        // scene is not empty. One unlocked spell returns a list of one, and the result can still
        // be empty if no spell is listed.
        if (out.isEmpty()) {
            for (AbstractSpell spell : SpellRegistry.REGISTRY) {
                if (SpellCatalog.isListed(spell)) {
                    out.add(spell);
                    if (out.size() >= max) return out;
                }
            }
        }
        return out;
    }

    private static List<SchoolType> sampleSchools(int max) {
        ArrayList<SchoolType> out = new ArrayList<>();
        // Blacklisted schools and schools without a focus item are skipped, so every tab drawn in
        // drawOpen has an icon.
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            if (SpellCatalog.isSchoolBlacklisted(school.getId())) continue;
            if (SpellCatalog.focusItemStack(school).isEmpty()) continue;
            out.add(school);
            if (out.size() >= max) break;
        }
        return out;
    }

    /** 1 — Where to find codex pages: anvil → forge → learn. */
    private static void drawDiscover(GuiGraphics graphics, Font font, int x, int y, int width) {
        // Three column anchors at 16%, 50% and 84% of the width, each moved left by 16 (half of
        // ICON_PX) so a 32 px icon centers on that fraction.
        int[] xs = { x + width * 16 / 100 - 16, x + width * 50 / 100 - 16, x + width * 84 / 100 - 16 };
        int iy = y + 18;
        // Rows stack downward: the input pair, the crafting station 4 px below it, then the label
        // 4 px below that.
        int stationY = iy + ICON_PX + 4;
        int labelY = stationY + ICON_PX + 4;

        // anvil illustration
        int anvilCenterX = xs[0] + 16;
        // The two inputs sit 14 px to either side of the column, above the station.
        item(graphics, new ItemStack(Items.PAPER), xs[0] - 14, iy);
        item(graphics, ink(SpellRarity.UNCOMMON), xs[0] + 14, iy);
        item(graphics, stack("irons_spellbooks", "arcane_anvil"), xs[0], stationY);
        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.anvil"),
                anvilCenterX, labelY);

        // Arrow is centered in the gap between the first column's icon and the second column.
        arrow(graphics, font, xs[0] + ICON_PX + 8, xs[1] - 8, iy + 10);

        // scroll forge
        int forgeCenterX = xs[1] + 16;
        ItemStack focus = firstFocus();
        // No focus is drawn if firstFocus finds none.
        if (!focus.isEmpty()) item(graphics, focus, xs[1] - 14, iy);
        item(graphics, blank(SpellRarity.RARE), xs[1] + 14, iy);
        item(graphics, stack("irons_spellbooks", "scroll_forge"), xs[1], stationY);
        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.forge"),
                forgeCenterX, labelY);

        arrow(graphics, font, xs[1] + ICON_PX + 8, xs[2] - 8, iy + 10);

        // the finished page to learn from
        int learnCenterX = xs[2] + 16;
        item(graphics, examplePage(), xs[2], iy);
        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.learn"),
                learnCenterX, labelY);
    }

    /** 2 — Unlocking: one ink for each rarity. */
    private static void drawUnlock(GuiGraphics graphics, Font font, int x, int y, int width) {
        SpellRarity[] rarities = InkUnlockHelper.orderedRarities();
        // One column per rarity, in the helper's order, spread across the strip.
        int[] xs = columns(x, width, rarities.length);
        int iy = y + 28;
        for (int i = 0; i < rarities.length; i++) {
            item(graphics, ink(rarities[i]), xs[i], iy);
        }
        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.ink_row"),
                x + width / 2, iy + ICON_PX + 14);

        // plus sign above the row
        graphics.drawCenteredString(font, "+", x + width / 2, y + 8, 0xE8C97A);
    }

    /** 3 — Equipping: a chosen spell goes onto the action bar. */
    private static void drawEquip(GuiGraphics graphics, Font font, int x, int y, int width) {
        // Everything in this scene is placed relative to the horizontal center.
        int mid = x + width / 2;
        int iy = y + 28;
        int pickSize = 40;

        // the chosen spell, drawn large
        List<AbstractSpell> spells = sampleSpells(4);
        // picked is null when no spell is listed; spellIcon then draws nothing.
        AbstractSpell picked = spells.isEmpty() ? null : spells.getFirst();
        spellIcon(graphics, picked, mid - 78, iy, pickSize);

        // arrow into the action bar, then a mini rendition of it
        int barY = iy + (pickSize - 18) / 2;
        arrow(graphics, font, mid - 30, mid - 8, barY + 4);
        // Four wells with the first three filled from the same sample, so the picked spell also
        // appears in slot 0.
        drawActionbarWells(graphics, mid + 8, barY, 4, 3, spells);

        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.equip"), mid, iy + pickSize + 10);
    }

    /** 4 — Casting from the action bar. */
    private static void drawCast(GuiGraphics graphics, Font font, int x, int y, int width) {
        int mid = x + width / 2;
        int iy = y + 36;
        List<AbstractSpell> spells = sampleSpells(3);
        // Pitch of 24 gives 22 px wells; the icon stays capped at 16.
        drawActionbarWells(graphics, mid - 60, iy, 5, 3, spells, 24);
        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.cast"), mid, iy + 34);
    }

    /** 5 — Spell books: a book, and an action bar with room for more slots. */
    private static void drawBooks(GuiGraphics graphics, Font font, int x, int y, int width) {
        int iy = y + 32;
        int labelY = iy + ICON_PX + 10;

        // first available spell book
        ItemStack book = firstNonEmpty(
                stack("irons_spellbooks", "iron_spell_book"),
                stack("irons_spellbooks", "copper_spell_book"),
                stack("irons_spellbooks", "gold_spell_book"));
        // The book is centered on 32% of the width, with its label under its center.
        int bookX = x + width * 32 / 100 - ICON_PX / 2;
        item(graphics, book, bookX, iy);
        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.book_empty"), bookX + ICON_PX / 2, labelY);

        // action bar slots, with dashed extra slots on the right
        int slot = 20;
        int solid = 3;
        int dashed = 2;
        // Five slots at 20 px pitch, minus the 2 px gap after the last one: 5 * 20 - 2 = 98.
        int barW = (solid + dashed) * slot - 2;
        int barX = x + width * 68 / 100 - barW / 2;
        int barY = iy + 7;
        // The solid wells get an empty list, so they are drawn with no spells in them.
        drawActionbarWells(graphics, barX, barY, solid, 0, List.of(), slot);
        for (int i = 0; i < dashed; i++) {
            // Dashed wells continue at slots 3 and 4; size 18 matches the well size for a 20 px
            // slot.
            drawDashedWell(graphics, barX + (solid + i) * slot, barY, 18);
        }
        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.more_slots"),
                barX + barW / 2, labelY);
    }

    /** 6 — The HUD: school and overall progress bars, plus a codex page. */
    private static void drawHud(GuiGraphics graphics, Font font, int x, int y, int width) {
        // Two sample bars, one in each half of the strip, filled to fixed fractions (0.33 and
        // 0.67) for illustration.
        int barH = 8;
        int barY = y + 40;
        int left = x + 24;
        int right = x + width / 2 + 12;
        int barW = width / 2 - 40;

        CodexProgressBars.draw(graphics, left, barY, barW, barH, 0.33f,
                CodexProgressBars.SCHOOL_FILL_DARK, CodexProgressBars.SCHOOL_FILL_LIGHT);
        CodexProgressBars.draw(graphics, right, barY, barW, barH, 0.67f,
                CodexProgressBars.OVERALL_FILL_DARK, CodexProgressBars.OVERALL_FILL_LIGHT);

        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.school_bar"), left + barW / 2, barY + 16);
        label(graphics, font, Component.translatable("guide.specs_irons_spellbooks.illust.overall_bar"), right + barW / 2, barY + 16);

        // The codex page item is drawn near the top-right corner of the strip.
        item(graphics, new ItemStack(ModItems.CODEX_PAGE.get()), x + width - 48, y + 24);
    }

    /** A strip of action-bar wells: the first {@code filled} hold spells. */
    private static void drawActionbarWells(GuiGraphics graphics, int startX, int y, int count, int filled,
                                           List<AbstractSpell> spells) {
        drawActionbarWells(graphics, startX, y, count, filled, spells, 20);
    }

    private static void drawActionbarWells(GuiGraphics graphics, int startX, int y, int count, int filled,
                                           List<AbstractSpell> spells, int slot) {
        // Each well is 2 px smaller than the pitch, leaving a gap; the icon is at most 16 and at
        // least 2 px smaller than the well. Slot 20 gives a well of 18, an icon of 16 and pad 1.
        int well = slot - 2;
        int icon = Math.min(16, well - 2);
        for (int i = 0; i < count; i++) {
            int sx = startX + i * slot;
            graphics.fill(sx, y, sx + well, y + well, 0xFF3A3028);
            graphics.fill(sx + 1, y + 1, sx + well - 1, y + well - 1, 0xFF16141C);
            // Both limits apply: a slot holds a spell only if it is among the first filled and the
            // list is long enough.
            if (i < filled && i < spells.size()) {
                int pad = (well - icon) / 2;
                spellIcon(graphics, spells.get(i), sx + pad, y + pad, icon);
            }
        }
    }

    private static void drawDashedWell(GuiGraphics graphics, int x, int y, int size) {
        int color = 0xFF8A7A60;
        int dash = 2;
        int gap = 2;
        // Steps of 4 px draw 2 px dashes on all four sides at once; the last dash is clipped to
        // the size, e.g. size 18 draws at 0, 4, 8, 12 and 16, with a full 2 px at 16.
        for (int i = 0; i < size; i += dash + gap) {
            int len = Math.min(dash, size - i);
            graphics.fill(x + i, y, x + i + len, y + 1, color);
            graphics.fill(x + i, y + size - 1, x + i + len, y + size, color);
            graphics.fill(x, y + i, x + 1, y + i + len, color);
            graphics.fill(x + size - 1, y + i, x + size, y + i + len, color);
        }
    }

    private static void spellIcon(GuiGraphics graphics, AbstractSpell spell, int x, int y, int size) {
        if (spell == null) return;
        ResourceLocation icon = spell.getSpellIconResource();
        if (icon == null) return;
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        // The 16 px icon texture is scaled to the requested size, e.g. 40 gives a factor of 2.5.
        float s = size / 16f;
        graphics.pose().scale(s, s, 1f);
        graphics.blit(icon, 0, 0, 0, 0, 16, 16, 16, 16);
        graphics.pose().popPose();
    }

    private static void item(GuiGraphics graphics, ItemStack stack, int x, int y) {
        // A missing or empty stack draws nothing, so callers can pass lookups that failed.
        if (stack == null || stack.isEmpty()) return;
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(ICON_SCALE, ICON_SCALE, 1f);
        graphics.renderItem(stack, 0, 0);
        graphics.pose().popPose();
    }

    private static void label(GuiGraphics graphics, Font font, Component text, int centerX, int y) {
        graphics.drawCenteredString(font, text, centerX, y, 0xC9B896);
    }

    private static void arrow(GuiGraphics graphics, Font font, int fromX, int toX, int y) {
        // A right-arrow glyph centered between the two x positions.
        graphics.drawCenteredString(font, "\u2192", (fromX + toX) / 2, y, 0xE8C97A);
    }

    /**
     * Item x positions with 28 px margins: a single column is centered; otherwise positions are
     * spread evenly from x + 28 to x + width - 28. Width 200 with n = 4 gives inner 144 and
     * offsets 0, 48, 96, 144, each moved left by 16.
     */
    private static int[] columns(int x, int width, int n) {
        int[] xs = new int[n];
        int pad = 28;
        int inner = width - pad * 2;
        if (n <= 1) {
            xs[0] = x + width / 2 - ICON_PX / 2;
            return xs;
        }
        for (int i = 0; i < n; i++) {
            xs[i] = x + pad + (inner * i) / (n - 1) - ICON_PX / 2;
        }
        return xs;
    }

    private static ItemStack blank(SpellRarity rarity) {
        return BlankCodexPageItem.createFor(rarity);
    }

    private static ItemStack ink(SpellRarity rarity) {
        return InkUnlockHelper.inkStack(rarity);
    }

    private static ItemStack examplePage() {
        // Uses the first listed spell in registry order, or a plain page item if none is listed.
        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
            if (SpellCatalog.isListed(spell)) {
                return CodexPageItem.createFor(spell);
            }
        }
        return new ItemStack(ModItems.CODEX_PAGE.get());
    }

    private static ItemStack firstFocus() {
        for (SchoolType school : SchoolRegistry.REGISTRY) {
            if (SpellCatalog.isSchoolBlacklisted(school.getId())) continue;
            ItemStack focus = SpellCatalog.focusItemStack(school);
            if (!focus.isEmpty()) return focus;
        }
        // If no registry school qualifies, the catalog's first school is tried; its focus may
        // itself be empty, and an empty catalog yields EMPTY.
        List<SchoolType> schools = SpellCatalog.schools();
        return schools.isEmpty() ? ItemStack.EMPTY : SpellCatalog.focusItemStack(schools.getFirst());
    }

    private static ItemStack stack(String namespace, String path) {
        // An unknown id resolves to air in the item registry, which is turned into EMPTY so item()
        // skips it.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * Returns the first usable stack in argument order, so earlier arguments take priority.
     */
    private static ItemStack firstNonEmpty(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            if (stack != null && !stack.isEmpty()) return stack;
        }
        return ItemStack.EMPTY;
    }
}
