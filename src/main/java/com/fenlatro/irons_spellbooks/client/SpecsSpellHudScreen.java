/*
 * Runs the client side of a spell codex container. It draws a scaled panel with school tabs, a
 * scrolling grid of spells with per-tier "+" unlock buttons, ink rarity selectors, a strip of
 * remappable actionbar slots and two progress bars. Each widget the screen creates is thrown away
 * and rebuilt by rebuildContent when the tab, ink choice or actionbar scroll changes, or when
 * unlock, config or ink state changes. Tab and grid scrolling only move the existing widgets each
 * frame, using eased scroll values. Mouse coordinates go through CodexGuiFit into layout space
 * before any hit test, and the panel is drawn inside a CodexGuiFit pose push. Unlocks, tier picks,
 * respecs and actionbar scroll changes are sent to the server, while the screen only reads
 * client-side unlock and config data.
 */
package com.fenlatro.irons_spellbooks.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.fenlatro.irons_spellbooks.catalog.CodexProgress;
import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.config.ClientModConfigCache;
import com.fenlatro.irons_spellbooks.menu.RemappableActionbarSlot;
import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudLayout;
import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudMenu;
import com.fenlatro.irons_spellbooks.unlock.ClientUnlockData;
import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;
import com.fenlatro.irons_spellbooks.unlock.UnlockCosts;
import com.fenlatro.irons_spellbooks.unlock.UnlockPayloads;
import com.these.spellactionbar.ScrollUtils;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Container screen for SpecsSpellHudMenu. Its layout coordinates come from SpecsSpellHudLayout and
 * are drawn through CodexGuiFit's scaling, not vanilla centring.
 */
public class SpecsSpellHudScreen extends AbstractContainerScreen<SpecsSpellHudMenu> {
    /**
     * Panel texture, blitted at exactly imageWidth by imageHeight in renderBg, so it is stretched
     * to those sizes as given.
     */
    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "specs_irons_spellbooks", "textures/gui/spell_codex.png");
    /**
     * Vanilla slot frame drawn behind each actionbar slot that is currently mapped.
     */
    private static final ResourceLocation SLOT_SPRITE =
            ResourceLocation.withDefaultNamespace("container/slot");
    /**
     * Saved as the last tab when tab 0 is chosen. Any other saved value is matched against school
     * id strings in restoreSavedTab.
     */
    private static final String ALL_TAB_ID = "all";

    /** Registered schools; tab 0 is always “All spells”, so {@link #tabCount()} is {@code schools.size() + 1}. */
    private List<SchoolType> schools = List.of();
    /**
     * Tab 0 is All and tab i + 1 is schools.get(i). The index is clamped into 0..tabCount() - 1 on
     * every rebuild.
     */
    private int selectedTabIndex;
    /**
     * Grid contents in row-major order: entry i sits at column i % COLS and row i / COLS. The hit
     * test, icon drawing and plus buttons all rely on that mapping.
     */
    private List<AbstractSpell> spells = List.of();
    /** Rounded spell-grid scroll row. */
    private int scrollOffset;
    /** Rounded tab-strip scroll column. */
    private int tabScrollOffset;
    /** Column-scroll target (eased toward by {@link #tabScrollAnim}). */
    private float tabScroll;
    /** Smoothed column scroll, interpolated each frame. */
    private float tabScrollAnim;
    /** Row-scroll target (eased toward by {@link #spellScrollAnim}). */
    private float spellScroll;
    /** Smoothed spell-grid row scroll, interpolated each frame. */
    private float spellScrollAnim;
    /**
     * Time of the previous tickSmoothScroll call. 0 means no frame has run yet, so the first step
     * uses a fixed 0.016 s.
     */
    private long lastScrollAnimMs;
    /**
     * Tab widgets in strip order, where list index i equals tab index i. layoutScrollingWidgets
     * relies on this to place tab i at i * step.
     */
    private final List<SchoolTabButton> tabButtons = new ArrayList<>();
    /**
     * Holds buttons only for spells below max tier, so its positions do not line up with spells.
     * plusSpellIndices gives the matching grid index.
     */
    private final List<Button> plusButtons = new ArrayList<>();
    /** Grid index for each entry in {@link #plusButtons}, kept in sync for smooth scrolling. */
    private final List<Integer> plusSpellIndices = new ArrayList<>();
    /** Viewport bounds for the scrolling school tab strip. */
    private int tabStripLeft;
    /**
     * Right edge of the tab viewport. Tabs whose left edge reaches it are hidden.
     */
    private int tabStripRight;
    /**
     * Top of the tab lane, copied into every tab's y on each layout pass.
     */
    private int tabStripY;
    /** Left edge of tab column 0 before scroll is applied. */
    private int tabOriginX;
    /**
     * True when the full tab row is wider than the panel minus both strip margins. It enables the
     * tab arrows, per-tab clipping and wheel scrolling over the strip.
     */
    private boolean tabOverflow;
    /**
     * Exists only when tabs overflow. Otherwise it is left null by rebuildContent, so
     * layoutScrollingWidgets checks it before use.
     */
    private Button tabScrollLeft;
    private Button tabScrollRight;
    /**
     * Created only when the grid has more rows than SPELL_VISIBLE_ROWS, and null otherwise.
     */
    private Button spellScrollUp;
    private Button spellScrollDown;
    /** Spell-grid clip bounds, recomputed from {@link #leftPos} and {@link #topPos}. */
    private int gridClipLeft;
    private int gridClipTop;
    private int gridClipRight;
    private int gridClipBottom;
    /** Spell whose tier level picker is open (null = grid mode). */
    private AbstractSpell tierPickSpell;
    /** All widgets created in {@link #rebuildContent} (removed on rebuild). */
    private final List<AbstractWidget> dynamicWidgets = new ArrayList<>();
    /** Last synced unlock revision; -1 forces first build. */
    private int knownUnlockRevision = -1;
    /**
     * Config revision seen at the last rebuild. Starting at -1 makes the first containerTick
     * rebuild.
     */
    private int knownConfigRevision = -1;
    /**
     * Ink inventory signature seen at the last rebuild. A change means ink counts or kinds moved,
     * which can change plus-button states.
     */
    private long knownInkSignature = Long.MIN_VALUE;
    /** Currently selected ink rarity filter (null = no ink selected). */
    @Nullable
    private SpellRarity selectedInkRarity;
    /** Spell whose description panel is shown in the inspector. */
    @Nullable
    private AbstractSpell inspectedSpell;
    /** While set, {@link #renderBackground} draws the panel instead of the dim overlay. */
    private boolean skipBackground;
    /**
     * Easing rate per second for scroll animation. A higher value closes the gap to the target
     * faster; see tickSmoothScroll for the per-frame fraction.
     */
    private static final float SCROLL_SMOOTH = 16.0F;
    /**
     * Grid rows inside the clip band. It sets gridClipBottom and how many rows maxSpellScroll
     * leaves on screen.
     */
    private static final int SPELL_VISIBLE_ROWS = 4;

    /**
     * Panel size comes from SpecsSpellHudLayout, the same class that supplies every slot, grid and
     * button offset used here.
     */
    public SpecsSpellHudScreen(SpecsSpellHudMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = SpecsSpellHudLayout.IMAGE_WIDTH;
        this.imageHeight = SpecsSpellHudLayout.IMAGE_HEIGHT;
        // Moves the player-inventory label position far off the panel. The overridden renderLabels
        // draws only the title and ink labels.
        this.inventoryLabelY = -1000;
        // renderLabels reads this as the title's y, relative to topPos.
        this.titleLabelY = 10;
    }

    @Override
    protected void init() {
        // super.init centres leftPos and topPos on the screen; both are overwritten just below
        // with layout-space values.
        super.init();
        int extra = SpecsSpellHudLayout.inspectorExtraWidth();
        int contentW = extra + imageWidth;
        int contentH = imageHeight + SpecsSpellHudLayout.INK_AREA_BELOW;
        // CodexGuiFit is given the whole content box: the inspector column to the left, the panel,
        // and the ink area below it. Its mapping is then used for mouse conversion and for the
        // pose push in render.
        CodexGuiFit.update(this.width, this.height, contentW, contentH);
        // The panel starts right after the inspector column in layout space, at x = extra and y =
        // 0; CodexGuiFit handles placing the box on screen.
        this.leftPos = extra;
        this.topPos = 0;

        // Schools must be loaded before restoreSavedTab can match the saved id against them.
        // rebuildContent reloads them right after.
        schools = SpellCatalog.schools();
        restoreSavedTab();
        rebuildContent();
    }

    private void rebuildContent() {
        // Only widgets recorded by the previous build are removed; anything not in dynamicWidgets
        // stays.
        for (AbstractWidget w : dynamicWidgets) {
            removeWidget(w);
        }
        dynamicWidgets.clear();
        tabButtons.clear();
        plusButtons.clear();
        plusSpellIndices.clear();
        // Optional controls are reset to null so the null checks in layoutScrollingWidgets skip
        // them unless this build recreates them.
        tabScrollLeft = null;
        tabScrollRight = null;
        spellScrollUp = null;
        spellScrollDown = null;

        // Re-read on every rebuild, and the tab index is then clamped to the new tab count.
        schools = SpellCatalog.schools();
        clampTabSelection();
        updateGridClip();
        // Order matters here. refreshSpellList sets spells and clamps grid scroll before
        // buildPlusButtons reads them, and layoutScrollingWidgets runs last to move tabs and plus
        // buttons to the current smoothed scroll before the next frame.
        if (!schools.isEmpty()) {
            refreshSpellList();
            buildActionbarScrollControls();
            buildTabs();
            buildPlusButtons();
            buildTierPickerButtons();
            buildInkSlots();
            buildRespec();
            buildGuideButton();
            buildHudEditButton();
            layoutScrollingWidgets();
        }
    }

    /**
     * When the actionbar holds more spells than fit on the strip, add scroll arrows that slide
     * the visible window of slots.
     */
    private void buildActionbarScrollControls() {
        // When every actionbar slot fits, the offset is forced to 0 and no arrows are added.
        if (!menu.actionbarOverflows()) {
            menu.applyActionbarScroll(0);
            return;
        }
        int maxOffset = menu.maxActionbarScroll();
        // A saved offset beyond the current range is pulled back; for example, an offset of 5 with
        // a maxOffset of 3 becomes 3.
        int offset = Mth.clamp(menu.getActionbarScrollOffset(), 0, maxOffset);
        // Re-apply the persisted offset to the menu mapping after a rebuild.
        menu.applyActionbarScroll(offset);

        // One row: [◀] … visible slots … [▶].
        int y = topPos + SpecsSpellHudLayout.ACTIONBAR_SLOT_Y + 3;
        // The arrows sit inside the strip margins at both ends of the actionbar row, 3 px below
        // the slot top.
        int leftBtnX = leftPos + SpecsSpellHudLayout.ACTIONBAR_STRIP_MARGIN;
        int rightBtnX = leftPos + imageWidth - SpecsSpellHudLayout.ACTIONBAR_STRIP_MARGIN
                - SpecsSpellHudLayout.ACTIONBAR_SCROLL_BTN;
        // Each press moves one slot and then rebuilds, so the arrow states and the slot mapping
        // are recomputed from the new offset.
        Button left = Button.builder(Component.literal("◀"), b -> {
            setActionbarScroll(menu.getActionbarScrollOffset() - 1);
            rebuildContent();
        }).bounds(leftBtnX, y, SpecsSpellHudLayout.ACTIONBAR_SCROLL_BTN, SpecsSpellHudLayout.ACTIONBAR_SCROLL_BTN)
                .build();
        // Disabled at offset 0. The right arrow below is disabled at maxOffset, so presses cannot
        // leave the range.
        left.active = menu.getActionbarScrollOffset() > 0;
        addRenderableWidget(left);
        dynamicWidgets.add(left);

        Button right = Button.builder(Component.literal("▶"), b -> {
            setActionbarScroll(menu.getActionbarScrollOffset() + 1);
            rebuildContent();
        }).bounds(rightBtnX, y, SpecsSpellHudLayout.ACTIONBAR_SCROLL_BTN, SpecsSpellHudLayout.ACTIONBAR_SCROLL_BTN)
                .build();
        right.active = menu.getActionbarScrollOffset() < maxOffset;
        addRenderableWidget(right);
        dynamicWidgets.add(right);
    }

    /**
     * Fills spells for the selected tab. The All tab gets the grouped list across schools, and a
     * school index with no matching school gives an empty grid.
     */
    private void refreshSpellList() {
        if (schools.isEmpty()) {
            spells = List.of();
            return;
        }
        if (isAllSpellsTab()) {
            spells = SpellCatalog.allListedSpellsGrouped();
            // Grid scroll is re-clamped after every list swap, because its maximum depends on the
            // list length.
            clampSpellScroll();
            return;
        }
        SchoolType school = selectedSchool();
        spells = school == null ? List.of() : SpellCatalog.spellsForSchool(school);
        clampSpellScroll();
    }

    /** {@code 0} = All Spells, {@code 1..n} = schools. */
    private int tabCount() {
        // For example, 6 schools give 7 tabs. With no schools the count is 0, and the strip and
        // all other controls are skipped.
        return schools.isEmpty() ? 0 : schools.size() + 1;
    }

    private boolean isAllSpellsTab() {
        // Any index of 0 or below counts as the All tab.
        return selectedTabIndex <= 0;
    }

    @Nullable
    private SchoolType selectedSchool() {
        // Turns a tab index into a schools index. Tab 0 and out-of-range values give null, which
        // callers treat as the All view.
        int schoolIndex = selectedTabIndex - 1;
        return schoolIndex >= 0 && schoolIndex < schools.size() ? schools.get(schoolIndex) : null;
    }

    /**
     * Starts on All and switches only if the saved id equals some school id, so a saved school
     * that is no longer listed falls back to All.
     */
    private void restoreSavedTab() {
        selectedTabIndex = 0; // default to All Spells
        String saved = SpecsHudClientConfig.lastCodexTab();
        if (!ALL_TAB_ID.equals(saved)) {
            for (int i = 0; i < schools.size(); i++) {
                if (saved.equals(schools.get(i).getId().toString())) {
                    selectedTabIndex = i + 1;
                    break;
                }
            }
        }
        // Jump the column scroll straight to the tab lane without animating on open.
        ensureSelectedTabVisible();
        // The animated value is set straight to the target so opening the screen shows the tab
        // lane already in place.
        tabScrollAnim = tabScroll;
        tabScrollOffset = Math.round(tabScroll);
    }

    /**
     * The All tab and an unmatched index are both stored as ALL_TAB_ID.
     */
    private void persistSelectedTab() {
        SchoolType school = selectedSchool();
        SpecsHudClientConfig.setLastCodexTab(school == null ? ALL_TAB_ID : school.getId().toString());
    }

    /**
     * Switching tabs resets both the grid scroll target and its animation to 0, so the new list
     * starts at the top without easing from the old position. It also closes any open tier picker.
     */
    private void selectTab(int tabIndex) {
        selectedTabIndex = tabIndex;
        spellScroll = 0f;
        spellScrollAnim = 0f;
        scrollOffset = 0;
        tierPickSpell = null;
        persistSelectedTab();
        ensureSelectedTabVisible();
        rebuildContent();
    }

    /** How many columns can scroll off the left edge (0 when the strip fits). */
    private float maxTabScroll() {
        int count = tabCount();
        if (count == 0) {
            return 0f;
        }
        int fullWidth = SpecsSpellHudLayout.tabRowWidth(count);
        boolean overflow = fullWidth > imageWidth - SpecsSpellHudLayout.TAB_STRIP_MARGIN * 2;
        int maxVisible = overflow ? SpecsSpellHudLayout.maxVisibleTabs() : count;
        return Math.max(0, count - maxVisible);
    }

    /**
     * Keeps the tab index and both tab scroll values inside their current ranges, and resets all
     * of them to 0 when there are no tabs.
     */
    private void clampTabSelection() {
        int count = tabCount();
        if (count == 0) {
            selectedTabIndex = 0;
            tabScroll = 0f;
            tabScrollAnim = 0f;
            tabScrollOffset = 0;
            return;
        }
        // The index and scroll are both clamped here because a shorter school list can leave
        // either one past its new end.
        selectedTabIndex = Mth.clamp(selectedTabIndex, 0, count - 1);
        float max = maxTabScroll();
        tabScroll = Mth.clamp(tabScroll, 0f, max);
        tabScrollAnim = Mth.clamp(tabScrollAnim, 0f, max);
        tabScrollOffset = Math.round(tabScroll);
    }

    /** Scrolls the column viewport so the selected tab column stays on-screen. */
    private void ensureSelectedTabVisible() {
        clampTabSelection();
        int count = tabCount();
        if (count == 0) {
            return;
        }
        int fullWidth = SpecsSpellHudLayout.tabRowWidth(count);
        boolean overflow = fullWidth > imageWidth - SpecsSpellHudLayout.TAB_STRIP_MARGIN * 2;
        int maxVisible = overflow ? SpecsSpellHudLayout.maxVisibleTabs() : count;
        // With 5 visible tabs and scroll 0, selecting tab 7 sets scroll to 7 - 5 + 1 = 3, so tabs
        // 3..7 show. Selecting tab 1 while scroll is 3 sets scroll back to 1.
        if (selectedTabIndex < tabScroll) {
            tabScroll = selectedTabIndex;
        } else if (selectedTabIndex >= tabScroll + maxVisible) {
            tabScroll = selectedTabIndex - maxVisible + 1;
        }
        tabScrollOffset = Math.round(tabScroll);
    }

    /**
     * Every tab is created at tabOriginX. layoutScrollingWidgets then offsets each by index and
     * the smoothed scroll, and decides whether it is visible.
     */
    private void buildTabs() {
        int size = SpecsSpellHudLayout.TAB_SIZE;
        int count = tabCount();
        if (count == 0) {
            return;
        }

        clampTabSelection();
        int fullWidth = SpecsSpellHudLayout.tabRowWidth(count);
        int available = imageWidth - SpecsSpellHudLayout.TAB_STRIP_MARGIN * 2;
        tabOverflow = fullWidth > available;

        int maxVisible = tabOverflow ? SpecsSpellHudLayout.maxVisibleTabs() : count;
        // Re-clamped against this build's tab count before the arrow states below read tabScroll.
        tabScroll = Mth.clamp(tabScroll, 0f, Math.max(0, count - maxVisible));
        // Tab lane sits above the spell grid.
        tabStripY = topPos + SpecsSpellHudLayout.TAB_Y;

        if (tabOverflow) {
            int btn = SpecsSpellHudLayout.TAB_SCROLL_BTN;
            int gap = SpecsSpellHudLayout.TAB_SCROLL_GAP;
            int leftBtnX = leftPos + SpecsSpellHudLayout.TAB_STRIP_MARGIN;
            int rightBtnX = leftPos + imageWidth - SpecsSpellHudLayout.TAB_STRIP_MARGIN - btn;
            // The visible lane runs between the two arrows, with a gap on each inner side, and
            // tabs are clipped to it.
            tabStripLeft = leftBtnX + btn + gap;
            tabStripRight = rightBtnX - gap;
            tabOriginX = tabStripLeft;

            tabScrollLeft = Button.builder(Component.literal("◀"), b -> nudgeTabScroll(-1f))
                    .bounds(leftBtnX, tabStripY + (size - btn) / 2, btn, btn).build();
            // The 0.01 tolerance keeps float scroll values that are near an end from leaving an
            // arrow active.
            tabScrollLeft.active = tabScroll > 0.01f;
            addRenderableWidget(tabScrollLeft);
            dynamicWidgets.add(tabScrollLeft);

            tabScrollRight = Button.builder(Component.literal("▶"), b -> nudgeTabScroll(1f))
                    .bounds(rightBtnX, tabStripY + (size - btn) / 2, btn, btn).build();
            tabScrollRight.active = tabScroll < maxTabScroll() - 0.01f;
            addRenderableWidget(tabScrollRight);
            dynamicWidgets.add(tabScrollRight);
        } else {
            // When the row fits, it is centred in the panel, and the strip bounds are the row's
            // own edges.
            tabOriginX = leftPos + (imageWidth - fullWidth) / 2;
            tabStripLeft = tabOriginX;
            tabStripRight = tabOriginX + fullWidth;
        }

        for (int index = 0; index < count; index++) {
            boolean selected = index == selectedTabIndex;
            SchoolTabButton tab;
            if (index == 0) {
                tab = SchoolTabButton.allSpells(tabOriginX, tabStripY, size, selected, b -> selectTab(0));
            } else {
                // A copy of the loop index for the lambda. Pressing the tab selects tab index,
                // which is schools index + 1.
                int schoolIndex = index;
                SchoolType school = schools.get(index - 1);
                tab = new SchoolTabButton(
                        tabOriginX,
                        tabStripY,
                        size,
                        school,
                        selected,
                        b -> selectTab(schoolIndex));
            }
            tabButtons.add(tab);
            addRenderableWidget(tab);
            dynamicWidgets.add(tab);
        }
    }

    /**
     * Changes only the target. render eases tabScrollAnim toward it, and the tab widgets follow on
     * the next layout pass.
     */
    private void nudgeTabScroll(float delta) {
        tabScroll = Mth.clamp(tabScroll + delta, 0f, maxTabScroll());
        tabScrollOffset = Math.round(tabScroll);
    }

    /**
     * The hit band is the tab lane plus 2 px above and below, inside the strip margins.
     */
    private boolean isOverTabStrip(double mouseX, double mouseY) {
        int y = topPos + SpecsSpellHudLayout.TAB_Y;
        return mouseX >= leftPos + SpecsSpellHudLayout.TAB_STRIP_MARGIN
                && mouseX < leftPos + imageWidth - SpecsSpellHudLayout.TAB_STRIP_MARGIN
                && mouseY >= y - 2 && mouseY < y + SpecsSpellHudLayout.TAB_SIZE + 2;
    }

    /**
     * Returns false when nothing moves, so mouseScrolled passes the event on. A positive amount
     * (wheel up) lowers the scroll, moving toward the first tab.
     */
    private boolean scrollTabs(double amount) {
        if (!tabOverflow) {
            return false;
        }
        float max = maxTabScroll();
        if (max <= 0f) {
            return false;
        }
        float next = Mth.clamp(tabScroll - (float) amount, 0f, max);
        if (next == tabScroll) {
            return false;
        }
        tabScroll = next;
        tabScrollOffset = Math.round(tabScroll);
        return true;
    }

    /** Assigns {@code +} upgrade buttons under each spell cell row. */
    private void buildPlusButtons() {
        // The clip band must be current before the plus buttons are placed, because their
        // visibility and scissor read it.
        updateGridClip();
        var localPlayer = minecraft != null ? minecraft.player : null;
        // Creative skips the ink requirement.
        boolean creative = localPlayer != null && localPlayer.getAbilities().instabuild;
        for (int i = 0; i < spells.size(); i++) {
            AbstractSpell spell = spells.get(i);
            int col = i % SpecsSpellHudLayout.COLS;
            int row = i / SpecsSpellHudLayout.COLS;
            int cellX = leftPos + SpecsSpellHudLayout.gridCellX(col);
            int cellY = spellCellY(row);

            // Spells already at their max level get no button, so only those with a tier left to
            // unlock appear in plusButtons.
            int unlocked = ClientUnlockData.getUnlockedTier(spell.getSpellResource());
            int max = spell.getMaxLevel();
            if (unlocked >= max) {
                continue;
            }

            // Next tier to unlock.
            int next = unlocked + 1;
            int costLevels = UnlockCosts.costLevelsFor(spell, next, localPlayer);
            SpellRarity neededInk = InkUnlockHelper.rarityForTier(spell, next);
            // Outside creative the button needs a selected ink that the helper marks as eligible
            // for the next tier and that the player holds. With no player, inkOk is false unless
            // creative.
            boolean inkOk = creative
                    || (selectedInkRarity != null && InkUnlockHelper.isEligible(spell, next, selectedInkRarity)
                    && localPlayer != null && InkUnlockHelper.hasInk(localPlayer, selectedInkRarity));
            MutableComponent costTip = Component.translatable("tooltip.specs_irons_spellbooks.unlock_cost",
                    next, costLevels);
            if (neededInk != null) {
                costTip = costTip.append("\n").append(Component.translatable(
                        "tooltip.specs_irons_spellbooks.unlock_requires_ink", neededInk.getDisplayName()));
            }
            if (localPlayer != null && UnlockCosts.holdsMatchingFocus(localPlayer, spell)) {
                costTip = costTip.append("\n").append(Component.translatable(
                        "tooltip.specs_irons_spellbooks.focus_discount").withStyle(ChatFormatting.DARK_GREEN));
            }
            // At most one red warning is added: either "select an ink" when none is chosen, or
            // "ink mismatch" when the chosen ink fails the check above.
            if (!creative && selectedInkRarity == null) {
                costTip = costTip.append("\n").append(Component.translatable(
                        "tooltip.specs_irons_spellbooks.unlock_select_ink").withStyle(ChatFormatting.RED));
            } else if (!creative && !inkOk) {
                costTip = costTip.append("\n").append(Component.translatable(
                        "tooltip.specs_irons_spellbooks.unlock_ink_mismatch").withStyle(ChatFormatting.RED));
            }

            // Subclassed so we can scissor the button's own quads at the spell-grid clip bounds,
            // keeping the "+" from painting outside the grid while scrolling.
            int plusSize = SpecsSpellHudLayout.PLUS_SIZE;
            // Placed 8 px into the cell and 1 px below the icon. layoutScrollingWidgets recomputes
            // this same position each frame as the grid scrolls.
            ClippedPlusButton plus = new ClippedPlusButton(
                    cellX + 8,
                    cellY + SpecsSpellHudLayout.ICON_SIZE + 1,
                    plusSize, plusSize,
                    Component.literal("+"),
                    b -> {
                        // The rarity is read from selectedInkRarity when pressed; creative players
                        // send an empty id instead.
                        String rarityId = creative ? "" : InkUnlockHelper.rarityId(selectedInkRarity);
                        PacketDistributor.sendToServer(
                                new UnlockPayloads.UnlockNextTierPayload(spell.getSpellResource(), rarityId));
                    });
            plus.setTooltip(Tooltip.create(costTip));
            // Dim the button while the selected ink doesn't fit this tier.
            plus.active = inkOk;
            // Lack of experience overrides the ink tooltip with the "unaffordable" text plus only
            // the ink requirement line, and disables the button whatever the ink state is.
            if (localPlayer != null) {
                int baseXpCost = UnlockCosts.xpCostFor(spell, next, localPlayer);
                if (!UnlockCosts.canAfford(localPlayer, baseXpCost)) {
                    MutableComponent unaffordable = Component.translatable(
                            "tooltip.specs_irons_spellbooks.unlock_cost_unaffordable",
                            next, costLevels);
                    // Also surface the ink requirement here.
                    if (neededInk != null) {
                        unaffordable = unaffordable.append("\n").append(Component.translatable(
                                "tooltip.specs_irons_spellbooks.unlock_requires_ink", neededInk.getDisplayName()));
                    }
                    plus.setTooltip(Tooltip.create(unaffordable));
                    plus.active = false;
                }
            }
            plusButtons.add(plus);
            // Records the grid index so the button can be moved to its cell's row while scrolling.
            plusSpellIndices.add(i);
            addRenderableWidget(plus);
            dynamicWidgets.add(plus);
        }

        // The grid arrows exist only when there are more rows than fit. The down arrow sits 90 px
        // below the up arrow, at the grid's right edge.
        if (maxSpellScroll() > 0f) {
            int scrollArrowW = 14;
            int scrollArrowH = 14;
            int scrollX = leftPos + imageWidth - scrollArrowW - 6;
            spellScrollUp = Button.builder(Component.literal("▲"), b -> nudgeSpellScroll(-1f))
                    .bounds(scrollX, topPos + SpecsSpellHudLayout.GRID_Y, scrollArrowW, scrollArrowH).build();
            spellScrollDown = Button.builder(Component.literal("▼"), b -> nudgeSpellScroll(1f))
                    .bounds(scrollX, topPos + SpecsSpellHudLayout.GRID_Y + 90, scrollArrowW, scrollArrowH).build();
            addRenderableWidget(spellScrollUp);
            addRenderableWidget(spellScrollDown);
            dynamicWidgets.add(spellScrollUp);
            dynamicWidgets.add(spellScrollDown);
        }
    }

    /** Places the row of ink rarity selectors along the bottom of the codex. */
    private void buildInkSlots() {
        var localPlayer = minecraft != null ? minecraft.player : null;
        int x = leftPos + SpecsSpellHudLayout.INK_SLOT_X;
        int y = topPos + SpecsSpellHudLayout.INK_SLOT_Y;
        int size = SpecsSpellHudLayout.INK_SLOT_SIZE;
        int gap = SpecsSpellHudLayout.INK_SLOT_GAP;
        for (SpellRarity rarity : InkUnlockHelper.orderedRarities()) {
            ItemStack display = InkUnlockHelper.inkStack(rarity);
            InkSlotWidget slot = new InkSlotWidget(x, y, size, rarity, display, clicked -> {
                if (selectedInkRarity == clicked.rarity()) {
                    selectedInkRarity = null;
                } else {
                    selectedInkRarity = clicked.rarity();
                }
                rebuildContent();
            });
            // The count is read at build time, and refreshInkSlotCounts updates it every tick
            // without a rebuild.
            int count = localPlayer != null ? InkUnlockHelper.countInk(localPlayer, rarity) : 0;
            slot.setCount(count);
            slot.setSelected(selectedInkRarity == rarity);
            addRenderableWidget(slot);
            dynamicWidgets.add(slot);
            x += size + gap;
        }
    }

    /** Tier buttons (Lv1 up to the unlocked tier) shown while {@link #tierPickSpell} is set. */
    private void buildTierPickerButtons() {
        if (tierPickSpell == null) {
            return;
        }
        int unlocked = ClientUnlockData.getUnlockedTier(tierPickSpell.getSpellResource());
        int startX = leftPos + 12;
        int row1Y = topPos + SpecsSpellHudLayout.TIER_ROW1_Y;
        int row2Y = topPos + SpecsSpellHudLayout.TIER_ROW2_Y;
        int btnW = SpecsSpellHudLayout.TIER_BTN_WIDTH;
        int gap = SpecsSpellHudLayout.TIER_BTN_GAP;
        int perRow = SpecsSpellHudLayout.TIER_BTN_PER_ROW;

        final AbstractSpell spell = tierPickSpell;
        for (int tier = 1; tier <= unlocked; tier++) {
            final int t = tier;
            int index = tier - 1;
            // The first perRow tiers fill row 1 and later tiers go on row 2, with the column
            // restarting at 0. With perRow 5, tier 7 has index 6, which gives column 1 on row 2.
            int col = index < perRow ? index : index - perRow;
            int y = index < perRow ? row1Y : row2Y;
            int x = startX + col * (btnW + gap);
            GrimoireButton pick = new GrimoireButton(x, y, GrimoireButton.Style.TIER,
                    Component.literal("Lv" + t), b -> {
                PacketDistributor.sendToServer(
                        new UnlockPayloads.PickSpellPayload(spell.getSpellResource(), t));
                // The picker closes right after the pick is sent. The server's reply reaches this
                // screen through the unlock revision.
                tierPickSpell = null;
                rebuildContent();
            });
            addRenderableWidget(pick);
            dynamicWidgets.add(pick);
        }
    }

    /** Respec button at the bottom of the grimoire. */
    private void buildRespec() {
        long refund = ClientUnlockData.getProjectedRefund();
        int refundPct = ClientModConfigCache.respecRefundPercent();
        GrimoireButton respec = new GrimoireButton(
                leftPos + imageWidth - SpecsSpellHudLayout.RESPEC_WIDTH - 8,
                topPos + imageHeight - SpecsSpellHudLayout.RESPEC_HEIGHT - 8,
                GrimoireButton.Style.RESPEC,
                Component.translatable("button.specs_irons_spellbooks.respec"),
                b -> PacketDistributor.sendToServer(UnlockPayloads.RespecUnlocksPayload.INSTANCE))
                .withTooltip(Component.translatable(
                        "tooltip.specs_irons_spellbooks.respec", refund, refundPct));
        // Respec is disabled while no tiers are unlocked.
        respec.active = ClientUnlockData.hasUnlocks();
        addRenderableWidget(respec);
        dynamicWidgets.add(respec);
    }

    /** Help button that opens the codex guide. */
    private void buildGuideButton() {
        int size = SpecsSpellHudLayout.HELP_BTN_SIZE;
        int gap = SpecsSpellHudLayout.HELP_BTN_GAP;

        // Placed just right of the panel, outside imageWidth, at the top.
        int x = leftPos + imageWidth + gap;
        int y = topPos + gap;
        CodexHelpButton help = new CodexHelpButton(x, y, size, b -> {
            if (minecraft != null) {
                // Replaces this screen with the guide.
                minecraft.setScreen(new SpecsCodexGuideScreen());
            }
        });
        addRenderableWidget(help);
        dynamicWidgets.add(help);
    }

    /** Opens the editor for the ingame spell HUD. */
    private void buildHudEditButton() {
        int w = SpecsSpellHudLayout.HUD_EDIT_WIDTH;
        int h = SpecsSpellHudLayout.HUD_EDIT_HEIGHT;
        // Right-aligned with an 8 px margin, like the respec button.
        int x = leftPos + imageWidth - w - 8;
        // Vertically centered in the ink row. With a 16 px button the offset is 0, so it lines up
        // with the 16 px ink slots.
        int y = topPos + SpecsSpellHudLayout.INK_SLOT_Y + (SpecsSpellHudLayout.INK_SLOT_SIZE - h) / 2;
        GrimoireButton edit = new GrimoireButton(x, y, GrimoireButton.Style.RESPEC,
                Component.translatable("button.specs_irons_spellbooks.edit_hud"),
                b -> {
                    if (minecraft != null) {
                        minecraft.setScreen(new SpecsHudEditScreen());
                    }
                })
                .withTooltip(Component.translatable("tooltip.specs_irons_spellbooks.edit_hud"));
        addRenderableWidget(edit);
        dynamicWidgets.add(edit);
    }

    /** Spell icon hit test matching drawn cells (icon inset 5px into the cell). */
    private AbstractSpell spellAtCell(int mouseX, int mouseY) {
        if (!isOverSpellGrid(mouseX, mouseY)) {
            return null;
        }
        int iconSize = SpecsSpellHudLayout.ICON_SIZE;
        for (int i = 0; i < spells.size(); i++) {
            int col = i % SpecsSpellHudLayout.COLS;
            int row = i / SpecsSpellHudLayout.COLS;
            int cellX = leftPos + SpecsSpellHudLayout.gridCellX(col) + 5;
            int cellY = spellCellY(row);
            if (mouseX >= cellX && mouseX < cellX + iconSize && mouseY >= cellY && mouseY < cellY + iconSize) {
                return spells.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Screen coordinates are converted to layout space once, and every check and the super
        // call use the converted values.
        double lx = CodexGuiFit.mouseX(mouseX);
        double ly = CodexGuiFit.mouseY(mouseY);
        if (button == 0) {
            // A left click on a spell icon is consumed here, before any widget or slot handling.
            AbstractSpell spell = spellAtCell((int) lx, (int) ly);
            if (spell != null) {
                onIconClick(spell);
                return true;
            }
        }
        return super.mouseClicked(lx, ly, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return super.mouseReleased(CodexGuiFit.mouseX(mouseX), CodexGuiFit.mouseY(mouseY), button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drag deltas are divided by the scale as well, so with a scale of 2 a 10 px screen drag
        // becomes 5 layout px.
        return super.mouseDragged(CodexGuiFit.mouseX(mouseX), CodexGuiFit.mouseY(mouseY), button,
                dragX / CodexGuiFit.scale(), dragY / CodexGuiFit.scale());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double lx = CodexGuiFit.mouseX(mouseX);
        double ly = CodexGuiFit.mouseY(mouseY);
        // Handlers run in order: actionbar strip, tab strip, then spell grid. signum makes each
        // wheel event move the actionbar exactly one slot, whatever the delta's size.
        if (isOverActionbarStrip(lx, ly) && scrollActionbar((int) Math.signum(scrollY))) {
            return true;
        }
        if (isOverTabStrip(lx, ly) && scrollTabs(scrollY)) {
            return true;
        }
        if (isOverSpellGrid(lx, ly) && scrollSpells(scrollY)) {
            return true;
        }
        return super.mouseScrolled(lx, ly, scrollX, scrollY);
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int mouseButton) {
        // The inside area is widened left by the inspector column and downward by the ink area.
        // Clicks there are not treated as outside the container, which vanilla uses to drop a
        // carried item.
        int extra = SpecsSpellHudLayout.inspectorExtraWidth();
        return mouseX < guiLeft - extra
                || mouseY < guiTop
                || mouseX >= guiLeft + imageWidth
                || mouseY >= guiTop + imageHeight + SpecsSpellHudLayout.INK_AREA_BELOW;
    }

    private boolean isOverActionbarStrip(double mouseX, double mouseY) {
        int y = topPos + SpecsSpellHudLayout.ACTIONBAR_SLOT_Y;
        return mouseX >= leftPos + SpecsSpellHudLayout.ACTIONBAR_STRIP_MARGIN
                && mouseX < leftPos + imageWidth - SpecsSpellHudLayout.ACTIONBAR_STRIP_MARGIN
                && mouseY >= y - 2 && mouseY < y + SpecsSpellHudLayout.ACTIONBAR_SLOT_SIZE + 2;
    }

    /** Scrolls this menu's window and the server menu's, so a clicked slot maps to the same actionbar index on both. */
    private void setActionbarScroll(int offset) {
        menu.setActionbarScrollOffset(offset);
        // The offset is sent as the container button id, so the server menu can apply the same
        // window and slot clicks map to the same actionbar index.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, menu.getActionbarScrollOffset());
    }

    private boolean scrollActionbar(int delta) {
        if (!menu.actionbarOverflows()) {
            return false;
        }
        // Wheel up (delta +1) lowers the offset toward 0, and the result is clamped to the menu's
        // range.
        int next = Mth.clamp(menu.getActionbarScrollOffset() - delta, 0, menu.maxActionbarScroll());
        if (next == menu.getActionbarScrollOffset()) {
            return false;
        }
        setActionbarScroll(next);
        // Rebuilt so the arrow states match the new offset.
        rebuildContent();
        return true;
    }

    /**
     * Every click marks the spell for the inspector. An unlocked tier of 0 only inspects. Tier 1
     * is picked right away, since there is nothing to choose, and higher tiers open the picker.
     */
    private void onIconClick(AbstractSpell spell) {
        inspectedSpell = spell;
        int unlocked = ClientUnlockData.getUnlockedTier(spell.getSpellResource());
        if (unlocked >= 1) {
            if (unlocked == 1) {
                PacketDistributor.sendToServer(
                        new UnlockPayloads.PickSpellPayload(spell.getSpellResource(), 1));
            } else {
                tierPickSpell = spell;
                rebuildContent();
            }
        }
    }

    @Override
    protected void containerTick() {
        // The server-side layout is checked first. If syncLayoutOrClose reports true, the
        // container is closed and no further checks run.
        super.containerTick();
        var player = minecraft != null ? minecraft.player : null;
        if (player != null && menu.syncLayoutOrClose(player)) {
            player.closeContainer();
            return;
        }
        int revision = ClientUnlockData.getRevision();
        int configRevision = ClientModConfigCache.getRevision();
        // Computed even with a null player; the result is compared to the last value to decide
        // whether to rebuild.
        long inkSig = InkUnlockHelper.inventorySignature(player);
        // Ink counts are refreshed every tick, so numbers stay current even when nothing else
        // needs a rebuild.
        refreshInkSlotCounts(player);
        if (revision != knownUnlockRevision
                || configRevision != knownConfigRevision
                || inkSig != knownInkSignature) {
            knownUnlockRevision = revision;
            knownConfigRevision = configRevision;
            knownInkSignature = inkSig;
            // A chosen ink the player no longer holds is cleared, except in creative, before the
            // rebuild recomputes the plus buttons.
            if (selectedInkRarity != null && player != null
                    && !player.getAbilities().instabuild
                    && !InkUnlockHelper.hasInk(player, selectedInkRarity)) {
                selectedInkRarity = null;
            }
            rebuildContent();
        }
    }

    /**
     * Updates existing ink widgets in place. It finds them by type in dynamicWidgets, so it covers
     * whatever the last build created.
     */
    private void refreshInkSlotCounts(@Nullable LocalPlayer player) {
        for (AbstractWidget widget : dynamicWidgets) {
            if (widget instanceof InkSlotWidget slot) {
                int count = player != null ? InkUnlockHelper.countInk(player, slot.rarity()) : 0;
                slot.setCount(count);
                slot.setSelected(selectedInkRarity == slot.rarity());
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The first call from render, with skipBackground false, draws the dim overlay at screen
        // scale. The call reached through super.render runs with skipBackground set and draws the
        // panel inside the scaled pose.
        if (!skipBackground) {
            renderTransparentBackground(guiGraphics);
        } else {
            // Draw the panel backdrop instead of the dim overlay.
            renderBg(guiGraphics, partialTick, mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.blit(BACKGROUND, leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight, imageWidth, imageHeight);
        drawDynamicActionbarTray(graphics);

        // Only the first getSlotWindow() menu slots belong to the actionbar, and only mapped ones
        // get a slot frame.
        for (int i = 0; i < menu.getSlotWindow(); i++) {
            Slot slot = menu.slots.get(i);
            if (slot instanceof RemappableActionbarSlot remappable && remappable.isMapped()) {
                graphics.blitSprite(SLOT_SPRITE, leftPos + slot.x, topPos + slot.y,
                        SpecsSpellHudLayout.ACTIONBAR_SLOT_SIZE, SpecsSpellHudLayout.ACTIONBAR_SLOT_SIZE);
            }
        }

        // School progress and overall progress bars.
        drawProgressBars(graphics);
    }

    /** Pixel-art progress bars for current school + overall discoveries. */
    private void drawProgressBars(GuiGraphics graphics) {
        // On the All tab the school bar shows the overall counts, so the two bars show the same
        // numbers.
        SchoolType school = selectedSchool();
        CodexProgress.Counts schoolCounts = school != null
                ? CodexProgress.forSchool(school)
                : CodexProgress.overall();
        CodexProgress.Counts overallCounts = CodexProgress.overall();

        int schoolX = leftPos + SpecsSpellHudLayout.schoolProgressBarX();
        int overallX = leftPos + SpecsSpellHudLayout.overallProgressBarX();
        int barY = topPos + SpecsSpellHudLayout.PROGRESS_BAR_Y;
        int labelY = topPos + SpecsSpellHudLayout.PROGRESS_LABEL_Y;
        int barW = SpecsSpellHudLayout.PROGRESS_BAR_WIDTH;
        int barH = SpecsSpellHudLayout.PROGRESS_BAR_HEIGHT;

        Component schoolLabel = school != null
                ? Component.translatable("label.specs_irons_spellbooks.school_progress",
                school.getDisplayName().getString(), schoolCounts.discovered(), schoolCounts.total())
                : Component.translatable("label.specs_irons_spellbooks.all_progress",
                schoolCounts.discovered(), schoolCounts.total());
        Component overallLabel = Component.translatable("label.specs_irons_spellbooks.overall_progress",
                overallCounts.discovered(), overallCounts.total());

        // Long school labels overflow the narrow bar — truncate so both labels fit the grimoire.
        drawTruncatedLabel(graphics, schoolLabel, schoolX, labelY, barW, 0xFFC9B896);
        drawTruncatedLabel(graphics, overallLabel, overallX, labelY, barW, 0xFFC9B896);

        drawProgressBar(graphics, schoolX, barY, barW, barH,
                schoolCounts.fraction(), CodexProgressBars.SCHOOL_FILL_DARK, CodexProgressBars.SCHOOL_FILL_LIGHT);
        drawProgressBar(graphics, overallX, barY, barW, barH,
                overallCounts.fraction(), CodexProgressBars.OVERALL_FILL_DARK, CodexProgressBars.OVERALL_FILL_LIGHT);
    }

    /** Draws a label truncated to fit {@code maxWidth} pixels. */
    private void drawTruncatedLabel(GuiGraphics graphics, Component label, int x, int y, int maxWidth, int color) {
        // Characters are dropped from the end until text plus "..." fits. For example, a label 10
        // px too wide loses letters until the ellipsis version fits in maxWidth. The loop keeps at
        // least one character.
        String text = label.getString();
        if (font.width(text) > maxWidth) {
            while (text.length() > 1 && font.width(text + "...") > maxWidth) {
                text = text.substring(0, text.length() - 1);
            }
            text = text + "...";
        }
        graphics.drawString(font, text, x, y, color, false);
    }

    /** Draws a progress bar via {@link CodexProgressBars}. */
    private static void drawProgressBar(GuiGraphics graphics, int x, int y, int w, int h,
                                         float fraction, int darkColor, int lightColor) {
        CodexProgressBars.draw(graphics, x, y, w, h, fraction, darkColor, lightColor);
    }

    /** Draws a tray behind the mapped actionbar slots. */
    private void drawDynamicActionbarTray(GuiGraphics graphics) {
        // Finds the leftmost and rightmost mapped slots so the tray spans exactly them, plus a 3
        // px pad. Nothing is drawn when no slot is mapped.
        int mapped = 0;
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        for (int i = 0; i < menu.getSlotWindow(); i++) {
            Slot slot = menu.slots.get(i);
            if (slot instanceof RemappableActionbarSlot remappable && remappable.isMapped()) {
                mapped++;
                minX = Math.min(minX, slot.x);
                maxX = Math.max(maxX, slot.x + SpecsSpellHudLayout.ACTIONBAR_SLOT_SIZE);
            }
        }
        if (mapped == 0) {
            return;
        }
        int pad = 3;
        int x0 = leftPos + minX - pad;
        int y0 = topPos + SpecsSpellHudLayout.ACTIONBAR_SLOT_Y - pad;
        int x1 = leftPos + maxX + pad;
        int y1 = topPos + SpecsSpellHudLayout.ACTIONBAR_SLOT_Y + SpecsSpellHudLayout.ACTIONBAR_SLOT_SIZE + pad;
        // Outer fill draws a 1 px border colour, and the inset fill paints the tray's inside over
        // the rest.
        graphics.fill(x0, y0, x1, y1, 0xFF3A3028);
        graphics.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xFF0A090E);
    }

    @Override
    protected void renderSlotHighlight(GuiGraphics guiGraphics, Slot slot, int mouseX, int mouseY, float partialTick) {
        // Mapped actionbar slots are highlighted 1 px in, inside the frame drawn in renderBg.
        // Other slots use the vanilla highlight.
        if (slot instanceof RemappableActionbarSlot remappable && remappable.isMapped() && slot.isHighlightable()) {
            // Highlight only the 16px interior inside the slot sprite's 1px ring.
            renderSlotHighlight(guiGraphics, slot.x + 1, slot.y + 1, 0, getSlotColor(slot.index));
            return;
        }
        super.renderSlotHighlight(guiGraphics, slot, mouseX, mouseY, partialTick);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Scroll is eased and widgets are moved before anything is drawn, so tabs, plus buttons
        // and icons use the same offsets this frame.
        tickSmoothScroll();
        layoutScrollingWidgets();

        // A carried spell scroll is drawn as its spell icon instead of the item.
        ItemStack carried = menu.getCarried();
        // A carried scroll holding a spell is removed from the menu during the base render so its
        // item isn't drawn, and is put back in the finally block.
        boolean replaceFloatingScroll = spellFromScroll(carried) != null;
        if (replaceFloatingScroll) {
            menu.setCarried(ItemStack.EMPTY);
        }

        int layoutMouseX = CodexGuiFit.mouseX(mouseX);
        int layoutMouseY = CodexGuiFit.mouseY(mouseY);

        // Drawn before the pose push, so the dim overlay covers the whole screen unscaled.
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        skipBackground = true;
        CodexGuiFit.push(guiGraphics);
        try {
            // The base render receives layout-space mouse coordinates, because the pose push
            // scales everything drawn inside it.
            super.render(guiGraphics, layoutMouseX, layoutMouseY, partialTick);
            renderSpellIcons(guiGraphics);
            CodexSpellInspector.draw(guiGraphics, font, leftPos, topPos, inspectedSpell,
                    minecraft != null ? minecraft.player : null);
        } finally {
            // The pose is popped and the flag and carried stack restored even if drawing throws,
            // so later frames start from a clean state.
            CodexGuiFit.pop(guiGraphics);
            skipBackground = false;
            if (replaceFloatingScroll) {
                menu.setCarried(carried);
            }
        }
        if (replaceFloatingScroll) {
            // Drawn after the pop, using raw screen mouse coordinates, so the icon stays under the
            // real cursor.
            renderCarriedSpellIcon(guiGraphics, carried, mouseX, mouseY);
        }

        // The hit test uses layout coordinates, but the tooltip is drawn at screen coordinates,
        // outside the scaled pose.
        AbstractSpell hovered = spellAtCell(layoutMouseX, layoutMouseY);
        if (hovered != null && minecraft != null && minecraft.player != null) {
            int unlocked = ClientUnlockData.getUnlockedTier(hovered.getSpellResource());
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(hovered.getDisplayName(minecraft.player).copy()
                    .append(Component.literal(" (" + unlocked + "/" + hovered.getMaxLevel() + ")")));
            // Creative players also see the spell's resource id in grey.
            if (minecraft.player.isCreative()) {
                ResourceLocation spellId = hovered.getSpellResource();
                if (spellId != null) {
                    tooltip.add(Component.literal(spellId.toString()).withStyle(ChatFormatting.DARK_GRAY));
                }
            }
            guiGraphics.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        } else {
            // The progress tooltip is tried only when no spell icon is hovered.
            renderProgressTooltip(guiGraphics, layoutMouseX, layoutMouseY, mouseX, mouseY);
        }
        // Vanilla slot and item tooltips are drawn last.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /** Shows a tooltip when hovering over a progress bar. */
    private void renderProgressTooltip(GuiGraphics graphics, int layoutX, int layoutY, int mouseX, int mouseY) {
        int barY = topPos + SpecsSpellHudLayout.PROGRESS_BAR_Y;
        int labelY = topPos + SpecsSpellHudLayout.PROGRESS_LABEL_Y;
        int barH = SpecsSpellHudLayout.PROGRESS_BAR_HEIGHT;
        int barW = SpecsSpellHudLayout.PROGRESS_BAR_WIDTH;
        int schoolX = leftPos + SpecsSpellHudLayout.schoolProgressBarX();
        int overallX = leftPos + SpecsSpellHudLayout.overallProgressBarX();

        // The hover band runs from the label top down to the bar bottom, so both the label and the
        // bar show the tooltip. With no schools the school bar shows no tooltip.
        boolean overSchool = layoutY >= labelY && layoutY < barY + barH
                && layoutX >= schoolX && layoutX < schoolX + barW
                && !schools.isEmpty();
        boolean overOverall = layoutY >= labelY && layoutY < barY + barH
                && layoutX >= overallX && layoutX < overallX + barW;

        if (overSchool) {
            SchoolType school = selectedSchool();
            CodexProgress.Counts counts = school != null
                    ? CodexProgress.forSchool(school)
                    : CodexProgress.overall();
            Component title = school != null
                    ? Component.translatable("tooltip.specs_irons_spellbooks.school_progress",
                    school.getDisplayName(), counts.discovered(), counts.total())
                    : Component.translatable("tooltip.specs_irons_spellbooks.all_progress",
                    counts.discovered(), counts.total());
            graphics.renderComponentTooltip(font, List.of(title,
                    Component.translatable("tooltip.specs_irons_spellbooks.progress_hint")
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        } else if (overOverall) {
            // The overall tooltip also reports unlocked tiers out of the maximum, not just
            // discovered spells.
            CodexProgress.CountsWithTiers counts = CodexProgress.overallWithTiers();
            graphics.renderComponentTooltip(font, List.of(
                    Component.translatable("tooltip.specs_irons_spellbooks.overall_progress",
                            counts.discovered(), counts.total(), counts.unlockedTiers(), counts.maxTiers()),
                    Component.translatable("tooltip.specs_irons_spellbooks.progress_hint")
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    @Override
    protected void renderSlotContents(GuiGraphics graphics, ItemStack stack, Slot slot, @Nullable String countString) {
        int iconX = slot.x + 1;
        int iconY = slot.y + 1;
        // Spell scrolls are drawn as their spell icon, 1 px inside the slot, with the normal count
        // and durability decorations. Any other stack uses vanilla drawing.
        if (blitSpellIcon(graphics, stack, iconX, iconY)) {
            graphics.renderItemDecorations(font, stack, iconX, iconY, countString);
        } else {
            super.renderSlotContents(graphics, stack, slot, countString);
        }
    }

    private void renderCarriedSpellIcon(GuiGraphics graphics, ItemStack carried, int mouseX, int mouseY) {
        // Depth testing is turned off and the icon is raised to z 232 so it draws over slots and
        // items while carried.
        RenderSystem.disableDepthTest();
        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 232.0F);
        // Shifting by 8 puts the 16 px icon's centre on the cursor.
        blitSpellIcon(graphics, carried, mouseX - 8, mouseY - 8);
        graphics.pose().popPose();
        RenderSystem.enableDepthTest();
    }

    private static boolean blitSpellIcon(GuiGraphics graphics, ItemStack stack, int x, int y) {
        AbstractSpell spell = spellFromScroll(stack);
        if (spell == null) {
            return false;
        }
        ResourceLocation icon = spell.getSpellIconResource();
        graphics.blit(icon, x, y, 0.0F, 0.0F, 16, 16, 16, 16);
        return true;
    }

    @Nullable
    private static AbstractSpell spellFromScroll(ItemStack stack) {
        if (stack.isEmpty() || !ScrollUtils.isScroll(stack) || !ISpellContainer.isSpellContainer(stack)) {
            return null;
        }
        SpellData spellData = ISpellContainer.getOrCreate(stack).getSpellAtIndex(0);
        AbstractSpell spell = spellData.getSpell();
        // SpellData.EMPTY's spell marks an empty container entry, so it is treated like no spell.
        return spell != null && spell != SpellData.EMPTY.getSpell() ? spell : null;
    }

    /** Blits each spell icon; learning is indicated by the small {@code +} button below.
     *  Uses {@link #gridClipLeft}/{@link #gridClipRight} so smooth scroll never paints outside the viewport. */
    private void renderSpellIcons(GuiGraphics graphics) {
        // The clip band is recomputed and applied as a scissor, and the finally block always
        // releases it.
        updateGridClip();
        CodexGuiFit.scissor(graphics, gridClipLeft, gridClipTop, gridClipRight, gridClipBottom);
        try {
            for (int i = 0; i < spells.size(); i++) {
                AbstractSpell spell = spells.get(i);
                int col = i % SpecsSpellHudLayout.COLS;
                int row = i / SpecsSpellHudLayout.COLS;
                int cellX = leftPos + SpecsSpellHudLayout.gridCellX(col);
                int cellY = spellCellY(row);
                // Rows entirely above or below the band are skipped. Partly visible rows are drawn
                // and cut by the scissor.
                if (cellY + SpecsSpellHudLayout.CELL_SIZE < gridClipTop || cellY > gridClipBottom) {
                    continue;
                }

                int unlocked = ClientUnlockData.getUnlockedTier(spell.getSpellResource());
                ResourceLocation icon = spell.getSpellIconResource();
                // Spells never unlocked are tinted to 0.35. Unlocked spells whose next tier does
                // not accept the chosen ink are tinted to 0.45. Spells at max tier are never
                // ink-dimmed.
                boolean lockedDiscovery = unlocked < 1;
                boolean inkDim = false;
                if (!lockedDiscovery && selectedInkRarity != null) {
                    int nextTier = unlocked + 1;
                    if (nextTier <= spell.getMaxLevel()
                            && !InkUnlockHelper.isEligible(spell, nextTier, selectedInkRarity)) {
                        inkDim = true;
                    }
                }
                if (lockedDiscovery) {
                    graphics.setColor(0.35f, 0.35f, 0.35f, 1.0f);
                } else if (inkDim) {
                    graphics.setColor(0.45f, 0.45f, 0.45f, 1.0f);
                }
                graphics.blit(icon, cellX + 5, cellY, 0.0F, 0.0F, 16, 16, 16, 16);
                // The tint is reset after each icon so later draws are not darkened.
                graphics.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                // Selection outline around the inspected spell.
                if (inspectedSpell != null && inspectedSpell.equals(spell)) {
                    // A 1 px outline just outside the 16 px icon, drawn as four edge fills.
                    int hx = cellX + 5 - 1;
                    int hy = cellY - 1;
                    int s = SpecsSpellHudLayout.ICON_SIZE + 2;
                    graphics.fill(hx, hy, hx + s, hy + 1, 0xFFE8C97A);
                    graphics.fill(hx, hy + s - 1, hx + s, hy + s, 0xFFE8C97A);
                    graphics.fill(hx, hy, hx + 1, hy + s, 0xFFE8C97A);
                    graphics.fill(hx + s - 1, hy, hx + s, hy + s, 0xFFE8C97A);
                }

                // Current tier number at the icon's lower-right corner.
                if (unlocked > 0) {
                    // The unlocked tier number is drawn with a shadow near the icon's lower right;
                    // spells at tier 0 get none.
                    graphics.drawString(font, String.valueOf(unlocked),
                            cellX + 19,
                            cellY + 10,
                            0xFFFFFF, true);
                }
            }
        } finally {
            graphics.disableScissor();
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Title centered at the top of the panel.
        int titleX = (this.imageWidth - this.font.width(this.title)) / 2;
        graphics.drawString(this.font, this.title, titleX, this.titleLabelY, 0xE8C97A, false);

        // Tier picker header when open
        if (tierPickSpell != null) {
            // The header is drawn only while a tier picker is open.
            graphics.drawString(font,
                    Component.translatable("label.specs_irons_spellbooks.pick_tier"),
                    12, SpecsSpellHudLayout.TIER_LABEL_Y, 0xFFC9B896, false);
        }

        // Ink slots row: small label above the selectors.
        graphics.drawString(font,
                Component.translatable("label.specs_irons_spellbooks.ink"),
                SpecsSpellHudLayout.INK_SLOT_X, SpecsSpellHudLayout.INK_LABEL_Y, 0xFFC9B896, false);
    }

    /** Frame-rate independent easing so column/row scrolling glides instead of jump cutting. */
    private void tickSmoothScroll() {
        long now = Util.getMillis();
        // The frame time is clamped to 0 to 0.05 s, so a long pause moves the scroll at most one
        // 0.05 s step instead of jumping.
        float dt = lastScrollAnimMs == 0L ? 0.016f
                : Mth.clamp((now - lastScrollAnimMs) / 1000f, 0f, 0.05f);
        lastScrollAnimMs = now;

        // For dt = 0.016, t = 1 - e^(-0.256) ≈ 0.23, so each frame closes about 23% of the
        // remaining gap. The fraction grows with longer frames, which keeps the speed the same
        // across frame rates.
        float t = 1f - (float) Math.exp(-SCROLL_SMOOTH * dt);
        tabScrollAnim += (tabScroll - tabScrollAnim) * t;
        spellScrollAnim += (spellScroll - spellScrollAnim) * t;
        // Snaps to the target once within 0.004, so the animation settles instead of approaching
        // forever.
        if (Math.abs(tabScroll - tabScrollAnim) < 0.004f) {
            tabScrollAnim = tabScroll;
        }
        if (Math.abs(spellScroll - spellScrollAnim) < 0.004f) {
            spellScrollAnim = spellScroll;
        }
        // The rounded offsets follow the animated values, not the targets.
        tabScrollOffset = Math.round(tabScrollAnim);
        scrollOffset = Math.round(spellScrollAnim);
    }

    /** Positions school tabs and upgrade buttons from their (smoothed) scroll state. */
    private void layoutScrollingWidgets() {
        int step = SpecsSpellHudLayout.TAB_SIZE + SpecsSpellHudLayout.TAB_PAD;
        // Turns fractional column scroll into pixels. For example, with a step of 24 and
        // tabScrollAnim 1.5, tabs shift left by 36 px.
        int pixel = Math.round(tabScrollAnim * step);

        for (int i = 0; i < tabButtons.size(); i++) {
            SchoolTabButton tab = tabButtons.get(i);
            int x = tabOriginX + i * step - pixel;
            tab.setX(x);
            tab.setY(tabStripY);
            if (tabOverflow) {
                tab.setClipRect(tabStripLeft, tabStripY, tabStripRight, tabStripY + SpecsSpellHudLayout.TAB_SIZE);
            } else {
                tab.clearClipRect();
            }
            // A tab counts as on the strip if any part of it overlaps the lane; partial tabs are
            // cut by their clip rect.
            boolean onStrip = x + SpecsSpellHudLayout.TAB_SIZE > tabStripLeft && x < tabStripRight;
            tab.visible = onStrip;
            // The selected tab and off-strip tabs cannot be pressed.
            tab.active = onStrip && i != selectedTabIndex;
        }

        if (tabScrollLeft != null) {
            // Arrow states use the target rather than the animated value, so they change as soon
            // as a scroll starts.
            tabScrollLeft.active = tabScroll > 0.01f;
        }
        if (tabScrollRight != null) {
            tabScrollRight.active = tabScroll < maxTabScroll() - 0.01f;
        }

        // "+" buttons follow their cell's smoothed row and hide outside the clip band.
        for (int i = 0; i < plusButtons.size(); i++) {
            int spellIndex = plusSpellIndices.get(i);
            int col = spellIndex % SpecsSpellHudLayout.COLS;
            int row = spellIndex / SpecsSpellHudLayout.COLS;
            Button plus = plusButtons.get(i);
            int x = leftPos + SpecsSpellHudLayout.gridCellX(col) + 8;
            int y = spellCellY(row) + SpecsSpellHudLayout.ICON_SIZE + 1;
            plus.setX(x);
            plus.setY(y);
            // A button is hidden once it lies entirely outside the clip band. Partly visible ones
            // stay and are cut by ClippedPlusButton's scissor.
            plus.visible = (y + plus.getHeight()) > gridClipTop && y < gridClipBottom;
        }

        if (spellScrollUp != null) {
            spellScrollUp.active = spellScroll > 0.01f;
        }
        if (spellScrollDown != null) {
            spellScrollDown.active = spellScroll < maxSpellScroll() - 0.01f;
        }
    }

    private void updateGridClip() {
        // The band is COLS cells wide and SPELL_VISIBLE_ROWS cells tall, starting at the grid
        // origin. Hit tests, culling and both scissors share it.
        gridClipLeft = leftPos + SpecsSpellHudLayout.GRID_X;
        gridClipTop = topPos + SpecsSpellHudLayout.GRID_Y;
        gridClipRight = gridClipLeft + SpecsSpellHudLayout.COLS * SpecsSpellHudLayout.CELL_SIZE;
        gridClipBottom = gridClipTop + SPELL_VISIBLE_ROWS * SpecsSpellHudLayout.CELL_SIZE;
    }

    private int spellCellY(int row) {
        // Shifted up by the smoothed row scroll. For example, row 2 with spellScrollAnim 0.5 sits
        // at GRID_Y + 2 * CELL_SIZE - CELL_SIZE / 2 (rounded) below topPos.
        return topPos + SpecsSpellHudLayout.GRID_Y
                + row * SpecsSpellHudLayout.CELL_SIZE
                - Math.round(spellScrollAnim * SpecsSpellHudLayout.CELL_SIZE);
    }

    private float maxSpellScroll() {
        // Rows are rounded up, with at least one. If COLS were 5, 22 spells would take 5 rows, so
        // 1 row could scroll away; 0 when everything fits.
        int maxRows = Math.max(1,
                (spells.size() + SpecsSpellHudLayout.COLS - 1) / SpecsSpellHudLayout.COLS);
        return Math.max(0, maxRows - SPELL_VISIBLE_ROWS);
    }

    /**
     * Keeps the target and the animation inside 0..maxSpellScroll after the list changes.
     */
    private void clampSpellScroll() {
        float max = maxSpellScroll();
        spellScroll = Mth.clamp(spellScroll, 0f, max);
        spellScrollAnim = Mth.clamp(spellScrollAnim, 0f, max);
        scrollOffset = Math.round(spellScroll);
    }

    private void nudgeSpellScroll(float delta) {
        // Each arrow press moves one row; the animation catches up over later frames.
        spellScroll = Mth.clamp(spellScroll + delta, 0f, maxSpellScroll());
        scrollOffset = Math.round(spellScroll);
    }

    private boolean scrollSpells(double amount) {
        float max = maxSpellScroll();
        if (max <= 0f) {
            return false;
        }
        // A positive amount (wheel up) scrolls toward the first row. A clamped result equal to the
        // current value returns false so the event passes on.
        float next = Mth.clamp(spellScroll - (float) amount, 0f, max);
        if (next == spellScroll) {
            return false;
        }
        spellScroll = next;
        scrollOffset = Math.round(spellScroll);
        return true;
    }

    private boolean isOverSpellGrid(double mouseX, double mouseY) {
        // The band is recomputed first, so the test matches the current leftPos and topPos.
        updateGridClip();
        return mouseX >= gridClipLeft && mouseX < gridClipRight
                && mouseY >= gridClipTop && mouseY < gridClipBottom;
    }

    /**
     * A Button whose entire widget (background + label) is rendered inside the spell-grid scissor
     * rectangle, so the per-cell "+" upgrade buttons disappear outside the grid viewport when the
     * player scrolls.
     */
    private class ClippedPlusButton extends Button {
        ClippedPlusButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // The scissor is applied in layout coordinates through CodexGuiFit and released right
            // after the normal button drawing.
            CodexGuiFit.scissor(graphics,
                    gridClipLeft, gridClipTop, gridClipRight, gridClipBottom);
            super.renderWidget(graphics, mouseX, mouseY, partialTick);
            graphics.disableScissor();
        }
    }
}
