// Stand-in for Minecraft's GuiGraphics: a plain renderer that records each draw call, placed by the pose, for a run to read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * One recorded call. kind: fill, blit, sprite, text, item, decorations, tooltip, scissor, noscissor, color.
     * x/y/w/h are in screen pixels after the pose (scissor as given); text is the resolved string.
     */
    public record Draw(String kind, int x, int y, int w, int h, int color, @Nullable String text,
                       @Nullable ResourceLocation texture, @Nullable ItemStack item) {}

    public final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public PoseStack pose() { return pose; }

    /** The strings drawn, in order (texts and tooltips). */
    public List<String> texts() {
        return draws.stream().filter(d -> d.text != null).map(Draw::text).toList();
    }

    private void add(String kind, int x0, int y0, int x1, int y1, int color, String text, ResourceLocation tex, ItemStack item) {
        int ax = Math.round(pose.x(Math.min(x0, x1))), ay = Math.round(pose.y(Math.min(y0, y1)));
        draws.add(new Draw(kind, ax, ay, Math.round(pose.x(Math.max(x0, x1))) - ax, Math.round(pose.y(Math.max(y0, y1))) - ay,
                color, text, tex, item));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) { add("fill", x0, y0, x1, y1, color, null, null, null); }

    /**
     * Only the target area is recorded; u, v and the texture size are ignored, where Minecraft
     * samples that region of the texture.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        add("blit", x, y, x + w, y + h, 0, null, texture, null);
    }

    public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh, int texW, int texH) {
        add("blit", x, y, x + w, y + h, 0, null, texture, null);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        add("blit", x, y, x + w, y + h, 0, null, texture, null);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) {
        add("sprite", x, y, x + w, y + h, 0, null, sprite, null);
    }

    /**
     * The shadow flag is ignored.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text", x, y, x + font.width(text), y + font.lineHeight, color, text, null, null);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int cx, int y, int color) {
        drawString(font, text, cx - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int cx, int y, int color) { drawCenteredString(font, text.getString(), cx, y, color); }

    public void drawCenteredString(Font font, FormattedCharSequence text, int cx, int y, int color) {
        drawCenteredString(font, text.getString(), cx, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) { add("item", x, y, x + 16, y + 16, 0, null, null, stack); }

    /**
     * The seed is ignored.
     */
    public void renderItem(ItemStack stack, int x, int y, int seed) { renderItem(stack, x, y); }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { renderItemDecorations(font, stack, x, y, null); }

    /** Records the count text drawn on the stack (the given text, else the count when above 1). */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String countText) {
        if (stack.isEmpty()) return;
        String text = countText != null ? countText : stack.getCount() > 1 ? String.valueOf(stack.getCount()) : null;
        add("decorations", x, y, x + 16, y + 16, 0xFFFFFF, text, null, stack);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        Minecraft mc = Minecraft.getInstance();
        renderComponentTooltip(font, stack.getTooltipLines(net.minecraft.world.item.Item.TooltipContext.EMPTY, mc.player,
                mc.options.advancedItemTooltips ? net.minecraft.world.item.TooltipFlag.ADVANCED : net.minecraft.world.item.TooltipFlag.NORMAL), x, y);
    }

    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltip(font, lines.stream().map(FormattedCharSequence::getString).toList(), x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        tooltip(font, lines.stream().map(Component::getString).toList(), x, y);
    }

    /**
     * Placed at x+12, y-12 with 10 px per line and never moved back on screen, where Minecraft's
     * positioner flips or clamps a tooltip at the window edges.
     */
    private void tooltip(Font font, List<String> lines, int x, int y) {
        int w = lines.stream().mapToInt(font::width).max().orElse(0);
        add("tooltip", x + 12, y - 12, x + 12 + w, y - 12 + lines.size() * 10, 0, String.join("\n", lines), null, null);
    }

    /**
     * Nothing nests: Minecraft intersects with the enclosing scissor and restores it on disable,
     * here each call is only recorded.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        draws.add(new Draw("scissor", x0, y0, x1 - x0, y1 - y0, 0, null, null, null));
    }

    public void disableScissor() { draws.add(new Draw("noscissor", 0, 0, 0, 0, 0, null, null, null)); }

    /** Records the tint as ARGB. */
    public void setColor(float r, float g, float b, float a) {
        int c = Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
        draws.add(new Draw("color", 0, 0, 0, 0, c, null, null, null));
    }
}
