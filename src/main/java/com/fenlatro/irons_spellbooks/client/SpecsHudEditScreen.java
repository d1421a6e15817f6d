/*
 * Lets the player drag the spell actionbar, mana bar and cast bar to new positions and step their
 * scales, showing each change live through the preview setters of SpellActionbarClientConfig and
 * SpecsHudClientConfig. The constructor reads the stored offsets and scales into working fields.
 * Mouse drags and the scale buttons change those fields and push them as previews. Done writes
 * them all to config, Reset sets the fields back to zero offsets and scale 1.0 as previews only,
 * and Cancel or Escape drop the previews. Each button exit goes through reopenCodex, and removed()
 * clears the previews and the forced cast bar frame whenever the screen closes.
 */
package com.fenlatro.irons_spellbooks.client;

import com.these.spellactionbar.SpellbookSlotCounts;
import com.these.spellactionbar.client.ActionbarHudLayout;
import com.these.spellactionbar.client.SpellActionbarClientConfig;
import com.these.spellactionbar.network.SpellActionbarPayloads;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * HUD editor with drag targets for the actionbar, the mana bar and the cast bar.
 */
public class SpecsHudEditScreen extends Screen {
    /**
     * Stored values read when the screen is built; the working fields below start from them.
     */
    private final int startActionbarX;
    private final int startActionbarY;
    private final int startManaX;
    private final int startManaY;
    private final int startCastX;
    private final int startCastY;
    private final double startActionbarScale;
    private final double startManaScale;
    private final double startCastScale;

    /**
     * Working offsets changed by dragging and Reset; they are written to config only by done().
     */
    private int actionbarX;
    private int actionbarY;
    private int manaX;
    private int manaY;
    private int castX;
    private int castY;

    private double actionbarScale;
    private double manaScale;
    private double castScale;

    private static final double SCALE_STEP = 0.05D;
    private static final int SCALE_PANEL_X = 8;
    private static final int SCALE_PANEL_Y = 8;
    private static final int SCALE_BTN = 16;
    private static final int SCALE_VALUE_W = 36;
    private static final int SCALE_LABEL_H = 10;
    private static final int SCALE_GROUP_GAP = 6;

    private enum DragTarget {
        NONE,
        ACTIONBAR,
        MANA,
        CAST_BAR
    }

    /**
     * Drag state holds the target plus the mouse position and element offset at the moment of the
     * click, so each drag event computes the new offset from the total movement rather than by
     * summing per-event deltas.
     */
    private DragTarget dragging = DragTarget.NONE;
    private double dragGrabX;
    private double dragGrabY;
    private int dragOriginOffsetX;
    private int dragOriginOffsetY;

    public SpecsHudEditScreen() {
        super(Component.translatable("screen.specs_irons_spellbooks.hud_edit"));
        this.startActionbarX = SpellActionbarClientConfig.persistedHudOffsetX();
        this.startActionbarY = SpellActionbarClientConfig.persistedHudOffsetY();
        this.startManaX = SpellActionbarClientConfig.persistedManaOffsetX();
        this.startManaY = SpellActionbarClientConfig.persistedManaOffsetY();
        this.startCastX = SpecsHudClientConfig.persistedCastBarOffsetX();
        this.startCastY = SpecsHudClientConfig.persistedCastBarOffsetY();
        this.startActionbarScale = SpellActionbarClientConfig.persistedActionbarScale();
        this.startManaScale = SpellActionbarClientConfig.persistedManaScale();
        this.startCastScale = SpecsHudClientConfig.persistedCastBarScale();
        this.actionbarX = startActionbarX;
        this.actionbarY = startActionbarY;
        this.manaX = startManaX;
        this.manaY = startManaY;
        this.castX = startCastX;
        this.castY = startCastY;
        this.actionbarScale = startActionbarScale;
        this.manaScale = startManaScale;
        this.castScale = startCastScale;
    }

    @Override
    protected void init() {
        // Forces the cast bar frame to be drawn so it can be positioned even when no cast is
        // running; removed() turns it off again.
        SpecsCastBarOverlay.setForceShowFrame(true);
        // init runs again when the window is resized, and the previews are reapplied from the
        // working fields so no edits are lost.
        applyPreviews();

        int btnW = 80;
        int btnH = 20;
        int gap = 8;
        int total = btnW * 3 + gap * 2;
        // Centres three 80-pixel buttons with 8-pixel gaps (256 pixels in all), 36 pixels above
        // the bottom edge.
        int x0 = (width - total) / 2;
        int y = height - 36;

        addRenderableWidget(Button.builder(Component.translatable("button.specs_irons_spellbooks.hud_done"), b -> done())
                .bounds(x0, y, btnW, btnH)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("button.specs_irons_spellbooks.hud_reset"), b -> reset())
                .bounds(x0 + btnW + gap, y, btnW, btnH)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("button.specs_irons_spellbooks.hud_cancel"), b -> cancel())
                .bounds(x0 + btnW * 2 + gap * 2, y, btnW, btnH)
                .build());

        addScaleColumn();
    }

    /** Per-element scale nudge row: 3 labeled rows of [-] value [+] in the top-left. */
    private void addScaleColumn() {
        int x = SCALE_PANEL_X;
        int minusY = SCALE_PANEL_Y + SCALE_LABEL_H; // skip past the header label
        // The plus button sits to the right of the minus button, after a 4-pixel gap, the 36-pixel
        // value area and another gap: 8 + 16 + 4 + 36 + 4 = 68.
        int plusX = x + SCALE_BTN + 4 + SCALE_VALUE_W + 4;
        // Each group takes 32 pixels, a label row plus a button row, so the minus buttons land at
        // y 18, 50 and 82.
        int stride = SCALE_BTN * 2;

        addRenderableWidget(Button.builder(Component.literal("-"), b -> nudgeActionbarScale(-SCALE_STEP))
                .bounds(x, minusY, SCALE_BTN, SCALE_BTN).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> nudgeActionbarScale(SCALE_STEP))
                .bounds(plusX, minusY, SCALE_BTN, SCALE_BTN).build());

        addRenderableWidget(Button.builder(Component.literal("-"), b -> nudgeManaScale(-SCALE_STEP))
                .bounds(x, minusY + stride, SCALE_BTN, SCALE_BTN).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> nudgeManaScale(SCALE_STEP))
                .bounds(plusX, minusY + stride, SCALE_BTN, SCALE_BTN).build());

        addRenderableWidget(Button.builder(Component.literal("-"), b -> nudgeCastScale(-SCALE_STEP))
                .bounds(x, minusY + stride * 2, SCALE_BTN, SCALE_BTN).build());
        addRenderableWidget(Button.builder(Component.literal("+"), b -> nudgeCastScale(SCALE_STEP))
                .bounds(plusX, minusY + stride * 2, SCALE_BTN, SCALE_BTN).build());
    }

    private void nudgeActionbarScale(double delta) {
        // Clamped to 0.75..1.25, so from 1.0, five presses in one direction reach a limit and
        // further presses change nothing.
        actionbarScale = Mth.clamp(actionbarScale + delta, 0.75D, 1.25D);
        SpellActionbarClientConfig.setActionbarScalePreview(actionbarScale);
    }

    private void nudgeManaScale(double delta) {
        manaScale = Mth.clamp(manaScale + delta, 0.75D, 1.25D);
        SpellActionbarClientConfig.setManaScalePreview(manaScale);
    }

    private void nudgeCastScale(double delta) {
        castScale = Mth.clamp(castScale + delta, 0.75D, 1.25D);
        SpecsHudClientConfig.setCastBarScalePreview(castScale);
    }

    /**
     * Pushes every working value as a preview, so the HUD drawn behind the screen matches what
     * Done would save.
     */
    private void applyPreviews() {
        SpellActionbarClientConfig.setHudPreview(actionbarX, actionbarY);
        SpellActionbarClientConfig.setManaPreview(manaX, manaY);
        SpellActionbarClientConfig.setActionbarScalePreview(actionbarScale);
        SpellActionbarClientConfig.setManaScalePreview(manaScale);
        SpecsHudClientConfig.setCastBarPreview(castX, castY);
        SpecsHudClientConfig.setCastBarScalePreview(castScale);
    }

    @Override
    public void removed() {
        // Clearing previews here covers every way the screen closes; after done(), the stored
        // values already hold the edits.
        SpecsCastBarOverlay.setForceShowFrame(false);
        SpellActionbarClientConfig.clearAllPreviews();
        SpecsHudClientConfig.clearAllPreviews();
        super.removed();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a flat, translucent dark fill so the HUD stays
        // visible underneath.
        graphics.fill(0, 0, width, height, 0xB0101010);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        // With no player, the actionbar is laid out for 3 slots.
        int slots = minecraft != null && minecraft.player != null
                ? SpellbookSlotCounts.visibleCount(minecraft.player)
                : 3;
        // Bounds are recomputed each frame from the current previews, so the highlights follow
        // drags and scale changes.
        ActionbarHudLayout.HudRect actionbar = SpecsImbuedHudLayout.actionbarBoundsWithImbued(width, height, slots);
        ActionbarHudLayout.HudRect mana = ActionbarHudLayout.manaBounds(width, height);
        SpecsHudClientConfig.HudRect cast = SpecsHudClientConfig.castBarBounds(width, height);

        // A box is highlighted while it is being dragged or hovered.
        drawHighlight(graphics, actionbar.x(), actionbar.y(), actionbar.width(), actionbar.height(),
                dragging == DragTarget.ACTIONBAR || actionbar.contains(mouseX, mouseY));
        drawHighlight(graphics, mana.x(), mana.y(), mana.width(), mana.height(),
                dragging == DragTarget.MANA || mana.contains(mouseX, mouseY));
        drawHighlight(graphics, cast.x(), cast.y(), cast.width(), cast.height(),
                dragging == DragTarget.CAST_BAR || cast.contains(mouseX, mouseY));

        // The title panel is drawn after the highlights, so it covers any box dragged under it.
        graphics.fill(width / 2 - 160, 8, width / 2 + 160, 44, 0xE0101010);
        graphics.drawCenteredString(font, title, width / 2, 14, 0xFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("screen.specs_irons_spellbooks.hud_edit_hint"),
                width / 2, 28, 0xE0E0E0);

        drawScaleColumnLabels(graphics);
    }

    /** Header label (gold) + live value (white, "1.00×") above each scale-nudge row. */
    private void drawScaleColumnLabels(GuiGraphics graphics) {
        final int x = SCALE_PANEL_X;
        final int stride = SCALE_BTN * 2;
        // Centre of the value area between the two buttons: 8 + 16 + 4 + 18 = 46.
        final int valueCx = x + SCALE_BTN + 4 + SCALE_VALUE_W / 2;
        final String[] keys = {
                "label.specs_irons_spellbooks.hud_scale_actionbar",
                "label.specs_irons_spellbooks.hud_scale_mana",
                "label.specs_irons_spellbooks.hud_scale_cast",
        };
        final double[] values = {actionbarScale, manaScale, castScale};
        for (int i = 0; i < 3; i++) {
            // Labels sit at y 8, 40 and 72, with the value text 14 pixels lower, beside the
            // buttons added in addScaleColumn.
            int groupY = SCALE_PANEL_Y + i * stride;
            graphics.drawString(font, Component.translatable(keys[i]), x, groupY, 0xE8C97A, false);
            graphics.drawCenteredString(font, formatScale(values[i]), valueCx, groupY + SCALE_LABEL_H + 4, 0xFFFFFF);
        }
    }

    private static String formatScale(double scale) {
        // Two decimals, so 1.05 shows as "1.05×".
        return String.format("%.2f×", scale);
    }

    private static void drawHighlight(GuiGraphics graphics, int x, int y, int w, int h, boolean active) {
        int pad = 3;
        // Hovered or dragged boxes get a brighter fill and a white border; the others get a faint
        // fill with a gold-tinted border.
        int color = active ? 0x80FFFFFF : 0x40FFFFFF;
        int border = active ? 0xFFFFFFFF : 0xA0FFD27F;
        // The fill extends 3 pixels beyond the element on each side, and the four one-pixel
        // borders are drawn on top of it.
        graphics.fill(x - pad, y - pad, x + w + pad, y + h + pad, color);
        graphics.fill(x - pad, y - pad, x + w + pad, y - pad + 1, border);
        graphics.fill(x - pad, y + h + pad - 1, x + w + pad, y + h + pad, border);
        graphics.fill(x - pad, y - pad, x - pad + 1, y + h + pad, border);
        graphics.fill(x + w + pad - 1, y - pad, x + w + pad, y + h + pad, border);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so a button overlapping a HUD element wins over starting a
        // drag.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Only left clicks start drags, and counting the visible slots needs a player.
        if (button != 0 || minecraft == null || minecraft.player == null) {
            return false;
        }

        int slots = SpellbookSlotCounts.visibleCount(minecraft.player);
        ActionbarHudLayout.HudRect actionbar = SpecsImbuedHudLayout.actionbarBoundsWithImbued(width, height, slots);
        ActionbarHudLayout.HudRect mana = ActionbarHudLayout.manaBounds(width, height);
        SpecsHudClientConfig.HudRect cast = SpecsHudClientConfig.castBarBounds(width, height);

        // Where boxes overlap, the cast bar is tested first, then mana, then the actionbar, and
        // the first hit is dragged.
        if (cast.contains(mouseX, mouseY)) {
            beginDrag(DragTarget.CAST_BAR, mouseX, mouseY, castX, castY);
            return true;
        }
        if (mana.contains(mouseX, mouseY)) {
            beginDrag(DragTarget.MANA, mouseX, mouseY, manaX, manaY);
            return true;
        }
        if (actionbar.contains(mouseX, mouseY)) {
            beginDrag(DragTarget.ACTIONBAR, mouseX, mouseY, actionbarX, actionbarY);
            return true;
        }
        return false;
    }

    private void beginDrag(DragTarget target, double mouseX, double mouseY, int offsetX, int offsetY) {
        dragging = target;
        dragGrabX = mouseX;
        dragGrabY = mouseY;
        dragOriginOffsetX = offsetX;
        dragOriginOffsetY = offsetY;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Drags with another button, or with nothing grabbed, go to the default handling.
        if (dragging == DragTarget.NONE || button != 0) {
            return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }

        // Movement is measured from the grab point, not per event.
        int dx = (int) Math.round(mouseX - dragGrabX);
        int dy = (int) Math.round(mouseY - dragGrabY);
        int newX = Mth.clamp(dragOriginOffsetX + dx, -512, 512);
        // The cast bar offset counts upward (castBarY subtracts it) while screen y grows downward,
        // so dy is subtracted. Grabbed at y 100 with an offset of 10 and moved to y 130, the new
        // offset is 10 - 30 = -20, which places the element 30 pixels lower.
        int newY = Mth.clamp(dragOriginOffsetY - dy, -512, 512);

        // Only the dragged element's fields and preview change; the others keep theirs.
        switch (dragging) {
            case ACTIONBAR -> {
                actionbarX = newX;
                actionbarY = newY;
                SpellActionbarClientConfig.setHudPreview(actionbarX, actionbarY);
            }
            case MANA -> {
                manaX = newX;
                manaY = newY;
                SpellActionbarClientConfig.setManaPreview(manaX, manaY);
            }
            case CAST_BAR -> {
                castX = newX;
                castY = newY;
                SpecsHudClientConfig.setCastBarPreview(castX, castY);
            }
            default -> {
            }
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing the left button ends any drag, and the event is still passed on so widgets see
        // the release.
        if (button == 0) {
            dragging = DragTarget.NONE;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is routed to cancel() so the previews are cleared and the codex reopens.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            cancel();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isPauseScreen() {
        // False so that in single player the game keeps running and the HUD behind the screen
        // keeps updating.
        return false;
    }

    private void done() {
        // Each setter stores its value; for the cast bar, SpecsHudClientConfig also clamps, clears
        // its preview and saves the file.
        SpellActionbarClientConfig.setHudOffsets(actionbarX, actionbarY);
        SpellActionbarClientConfig.setManaOffsets(manaX, manaY);
        SpellActionbarClientConfig.setActionbarScale(actionbarScale);
        SpellActionbarClientConfig.setManaScale(manaScale);
        SpecsHudClientConfig.setCastBarOffsets(castX, castY);
        SpecsHudClientConfig.setCastBarScale(castScale);
        reopenCodex();
    }

    private void reset() {
        actionbarX = 0;
        actionbarY = 0;
        manaX = 0;
        manaY = 0;
        castX = 0;
        castY = 0;
        actionbarScale = 1.0D;
        manaScale = 1.0D;
        castScale = 1.0D;
        // Only the previews change; the stored values stay as they were until Done, so Cancel
        // still brings them back.
        applyPreviews();
    }

    private void cancel() {
        // Previews are cleared without writing anything, so the stored values show again.
        SpellActionbarClientConfig.clearAllPreviews();
        SpecsHudClientConfig.clearAllPreviews();
        reopenCodex();
    }

    private void reopenCodex() {
        if (minecraft != null) {
            // Setting the screen to null runs removed() on this screen, which clears the previews;
            // OpenMenuPayload is then sent to the server.
            minecraft.setScreen(null);
            PacketDistributor.sendToServer(new SpellActionbarPayloads.OpenMenuPayload());
        }
    }
}
