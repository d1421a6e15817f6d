package com.fenlatro.irons_spellbooks.menu;

public final class SpecsSpellHudLayout {
    /** The HUD background image is 256x256 pixels. */
    public static final int IMAGE_WIDTH = 256;
    public static final int IMAGE_HEIGHT = 256;

    /* ---------------- Actionbar strip (top) ---------------- */
    public static final int ACTIONBAR_SLOT_Y = 26;
    public static final int ACTIONBAR_SLOT_SIZE = 18;

    /** Margins from the panel edges to the slot strip (scroll UI sits here). */
    public static final int ACTIONBAR_STRIP_MARGIN = 8;
    public static final int ACTIONBAR_SCROLL_BTN = 12;
    public static final int ACTIONBAR_SCROLL_GAP = 2;

    /* ---------------- Tier selector (1-10) ----------------
     * Two rows of five buttons.
     */
    public static final int TIER_BTN_WIDTH = 26;
    public static final int TIER_BTN_HEIGHT = 14;
    public static final int TIER_BTN_GAP = 2;
    /**
     * Row width is 5*26 + 4*2 = 138. The rows are 16 apart, which is one button height plus
     * TIER_BTN_GAP.
     */
    public static final int TIER_BTN_PER_ROW = 5;
    /** "Max spell tier" label sits above row 1. */
    public static final int TIER_LABEL_Y = 204;
    public static final int TIER_ROW1_Y = 216;
    public static final int TIER_ROW2_Y = 232;

    /* ---------------- School tab strip ---------------- */
    /** Below the actionbar, above the spell grid. */
    public static final int TAB_Y = 50;
    public static final int TAB_SIZE = 20;
    public static final int TAB_PAD = 2;
    /** Width of the tab scroll arrows. */
    public static final int TAB_SCROLL_BTN = 12;
    /** Margin between the panel edge and the tab scroll arrows. */
    public static final int TAB_STRIP_MARGIN = 8;
    public static final int TAB_SCROLL_GAP = 2;

    /* ---------------- Spell grid (center) ---------------- */
    public static final int GRID_X = 12;
    /** Starts below the tab row. */
    public static final int GRID_Y = 80;
    public static final int CELL_SIZE = 28;

    /** Icon size in pixels. */
    public static final int ICON_SIZE = 16;
    public static final int PLUS_SIZE = 10;
    public static final int COLS = 8;

    /* ---------------- Actions ---------------- */
    public static final int RESPEC_WIDTH = 70;
    public static final int RESPEC_HEIGHT = 16;
    /** Size of the "Edit HUD" toggle. */
    public static final int HUD_EDIT_WIDTH = 70;
    public static final int HUD_EDIT_HEIGHT = 16;
    /** Size of the help button. */
    public static final int HELP_BTN_SIZE = 14;
    /** Gap before the (?) help button. */
    public static final int HELP_BTN_GAP = 4;

    /* ---------------- Spell inspector ---------------- */
    public static final int INSPECTOR_WIDTH = 122;
    /** Gap reserved between the spell grid and the inspector panel. */
    public static final int INSPECTOR_GAP = 8;
    /** Size of the spell portrait in the inspector. */
    public static final int PORTRAIT_SIZE = 64;
    /** Vertical spacing between each stat line in the inspector. */
    public static final int INSPECTOR_LINE = 10;

    /** Extra width taken by the inspector panel and its gap. */
    public static int inspectorExtraWidth() {
        return INSPECTOR_WIDTH + INSPECTOR_GAP;
    }

    /** X of the school progress bar. */
    public static int schoolProgressBarX() {
        return PROGRESS_MARGIN_X;
    }

    /** X of the overall progress bar, placed right of the school bar. */
    public static int overallProgressBarX() {
        // 8 + 115 + 10 = 133.
        return PROGRESS_MARGIN_X + PROGRESS_BAR_WIDTH + PROGRESS_GAP;
    }
    /** Left margin of the progress bars. */
    public static final int PROGRESS_MARGIN_X = 8;
    /** Gap between the school and overall progress bars. */
    public static final int PROGRESS_GAP = 10;
    public static final int PROGRESS_LABEL_Y = 259;
    public static final int PROGRESS_BAR_Y = 269;
    public static final int PROGRESS_BAR_HEIGHT = 6;
    public static final int PROGRESS_BAR_WIDTH = 115;

    /* ---------------- Ink slot ---------------- */
    public static final int INK_SLOT_SIZE = 16;
    public static final int INK_SLOT_GAP = 3;
    public static final int INK_SLOT_X = 12;
    /** Label y for the ink slot. */
    public static final int INK_LABEL_Y = 280;
    public static final int INK_SLOT_Y = 290;
    /** Vertical space reserved for the ink area. */
    public static final int INK_AREA_BELOW = 54;

    private SpecsSpellHudLayout() {}

    /** Visible slot window used when the full definition does not fit. */
    public static int actionbarWindowSlots() {
        // The panel width minus both margins, both arrows and both gaps: 256 - 16 - 24 - 4 = 212,
        // which fits 11 slots of 18.
        int inner = IMAGE_WIDTH - ACTIONBAR_STRIP_MARGIN * 2
                - ACTIONBAR_SCROLL_BTN * 2 - ACTIONBAR_SCROLL_GAP * 2;
        // Clamped to at least 1 so callers never get an empty window.
        return Math.max(1, inner / ACTIONBAR_SLOT_SIZE);
    }

    /** True when scroll arrows should show (full actionbar does not fit the panel). */
    public static boolean actionbarOverflows(int visibleCount) {
        // Arrows are not counted here. 240 px fit 13 slots (234 px), so overflow starts at 14
        // visible slots.
        int rowWidth = visibleCount * ACTIONBAR_SLOT_SIZE;
        int available = IMAGE_WIDTH - ACTIONBAR_STRIP_MARGIN * 2;
        return rowWidth > available;
    }

    public static int actionbarSlotX(int visibleCount, int index) {
        int rowWidth = visibleCount * ACTIONBAR_SLOT_SIZE;
        // Centers the full row. For example, 10 slots give a width of 180 and startX 38.
        int startX = (IMAGE_WIDTH - rowWidth) / 2;
        return startX + index * ACTIONBAR_SLOT_SIZE;
    }

    /**
     * X for a slot in the scrolling window. The visible row is centered in the panel.
     */
    public static int actionbarWindowSlotX(int localIndex) {
        int window = actionbarWindowSlots();
        int rowWidth = window * ACTIONBAR_SLOT_SIZE;
        // With the 11-slot window the row is 198 wide and starts at x 29.
        int startX = (IMAGE_WIDTH - rowWidth) / 2;
        return startX + localIndex * ACTIONBAR_SLOT_SIZE;
    }

    public static int gridCellX(int col) {
        // With 8 columns the last cell starts at 12 + 7*28 = 208.
        return GRID_X + col * CELL_SIZE;
    }

    public static int gridCellY(int row) {
        return GRID_Y + row * CELL_SIZE;
    }

    /** Inner width between the tab scroll arrows. */
    public static int tabStripInnerWidth() {
        return IMAGE_WIDTH - TAB_STRIP_MARGIN * 2 - TAB_SCROLL_BTN * 2 - TAB_SCROLL_GAP * 2;
    }

    /** How many tabs fit side by side between the scroll arrows. */
    public static int maxVisibleTabs() {
        int step = TAB_SIZE + TAB_PAD;
        int inner = tabStripInnerWidth();
        // n*TAB_SIZE + (n-1)*TAB_PAD <= inner  =>  n <= (inner + TAB_PAD) / step
        return Math.max(1, (inner + TAB_PAD) / step);
    }

    /** Pixel width of {@code tabCount} tabs laid out edge-to-edge with padding. */
    public static int tabRowWidth(int tabCount) {
        // Zero or negative counts give width 0 instead of a negative pad term.
        if (tabCount <= 0) {
            return 0;
        }
        // The padding only goes between tabs. For example, 9 tabs take 9*20 + 8*2 = 196.
        return tabCount * TAB_SIZE + (tabCount - 1) * TAB_PAD;
    }
}
