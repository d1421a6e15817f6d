/*
 * Shows a paged guide whose page index lives in page. Prev and next clamp it to the valid range
 * and refresh which buttons are enabled. Each frame draws the page title, an illustration strip, a
 * page counter and the wrapped body text, limited to the space above the counter. The back button,
 * Escape and onClose all close the screen and send an OpenMenuPayload to the server so the menu
 * opens again.
 */
package com.fenlatro.irons_spellbooks.client;

import com.these.spellactionbar.network.SpellActionbarPayloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** Multi-page guide screen; closing it asks the server to reopen the menu. */
public class SpecsCodexGuideScreen extends Screen {
    /**
     * Pages are numbered 0 to PAGE_COUNT - 1 in translation keys, and shown as 1 to PAGE_COUNT in
     * the counter.
     */
    public static final int PAGE_COUNT = 7;

    private static final int PANEL_W = 340;
    private static final int PANEL_H = 272;
    private static final int TEXT_PAD = 20;
    private static final int LINE_HEIGHT = 12;

    private int page;
    private Button prevButton;
    private Button nextButton;

    public SpecsCodexGuideScreen() {
        super(Component.translatable("screen.specs_irons_spellbooks.guide"));
    }

    @Override
    protected void init() {
        int panelX = (width - PANEL_W) / 2;
        int panelY = (height - PANEL_H) / 2;
        int btnY = panelY + PANEL_H - 30;
        int btnW = 72;

        prevButton = Button.builder(Component.translatable("button.specs_irons_spellbooks.guide_prev"), b -> {
            // Clamps at the first page, then updates which buttons are enabled.
            page = Math.max(0, page - 1);
            rebuildNavActive();
        }).bounds(panelX + TEXT_PAD, btnY, btnW, 20).build();
        addRenderableWidget(prevButton);

        addRenderableWidget(Button.builder(Component.translatable("button.specs_irons_spellbooks.guide_back"),
                b -> onClose()).bounds(panelX + (PANEL_W - btnW) / 2, btnY, btnW, 20).build());

        nextButton = Button.builder(Component.translatable("button.specs_irons_spellbooks.guide_next"), b -> {
            page = Math.min(PAGE_COUNT - 1, page + 1);
            rebuildNavActive();
        }).bounds(panelX + PANEL_W - TEXT_PAD - btnW, btnY, btnW, 20).build();
        addRenderableWidget(nextButton);

        // Sets the enabled state for the current page, which stays in the field when init runs
        // again.
        rebuildNavActive();
    }

    private void rebuildNavActive() {
        if (prevButton != null) {
            prevButton.active = page > 0;
        }
        if (nextButton != null) {
            nextButton.active = page < PAGE_COUNT - 1;
        }
    }

    @Override
    public void onClose() {
        // Clears the screen and sends the reopen request only when a client is attached.
        if (minecraft != null) {
            minecraft.setScreen(null);
            PacketDistributor.sendToServer(new SpellActionbarPayloads.OpenMenuPayload());
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is routed through onClose and consumed, so it reopens the menu.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws a translucent dark overlay over the whole screen, then the centered panel frame.
        graphics.fill(0, 0, width, height, 0xC0101010);
        CodexGuiFrame.blit(graphics, (width - PANEL_W) / 2, (height - PANEL_H) / 2, PANEL_W, PANEL_H);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and buttons first, so the page text lands on top of
        // them.
        super.render(graphics, mouseX, mouseY, partialTick);

        int panelX = (width - PANEL_W) / 2;
        int panelY = (height - PANEL_H) / 2;

        Component pageTitle = Component.translatable("guide.specs_irons_spellbooks.page_" + page + ".title");
        graphics.drawCenteredString(font, pageTitle, width / 2, panelY + 12, 0xE8C97A);

        int stripX = panelX + TEXT_PAD;
        int stripY = panelY + 28;
        int stripW = PANEL_W - TEXT_PAD * 2;
        GuideIllustrations.render(graphics, font, page, stripX, stripY, stripW);
        // Body text starts 10 px below the illustration strip.
        int textTop = stripY + GuideIllustrations.STRIP_HEIGHT + 10;

        graphics.drawCenteredString(font, (page + 1) + " / " + PAGE_COUNT,
                width / 2, panelY + PANEL_H - 44, 0xA09070);

        Component body = Component.translatable("guide.specs_irons_spellbooks.page_" + page + ".body");
        List<FormattedCharSequence> lines = wrapBody(font, body, PANEL_W - TEXT_PAD * 2);
        // Lines must fit between textTop and 52 px above the panel bottom, clear of the counter
        // and buttons, with at least one line. If the strip were 62 tall, textTop is panelY + 100,
        // which allows (272 - 52 - 100) / 12 = 10 lines.
        int maxLines = Math.max(1, (panelY + PANEL_H - 52 - textTop) / LINE_HEIGHT);
        for (int i = 0; i < Math.min(lines.size(), maxLines); i++) {
            graphics.drawCenteredString(font, lines.get(i), width / 2, textTop + i * LINE_HEIGHT, 0xE8E0D0);
        }
    }

    /** Wraps body text, honoring {@code {br}} and literal {@code \n} from translation files. */
    private static List<FormattedCharSequence> wrapBody(Font font, Component body, int width) {
        // Turns both {br} and a literal backslash-n into real newlines.
        String raw = body.getString().replace("{br}", "\n").replace("\\n", "\n");
        List<FormattedCharSequence> lines = new ArrayList<>();
        // The limit of -1 keeps trailing empty strings, so blank paragraphs, including ones at the
        // end, become empty lines.
        for (String paragraph : raw.split("\n", -1)) {
            if (paragraph.isEmpty()) {
                lines.add(FormattedCharSequence.EMPTY);
            } else {
                lines.addAll(font.split(Component.literal(paragraph), width));
            }
        }
        return lines;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the guide is open.
        return false;
    }
}
