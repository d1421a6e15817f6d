// Stand-in for Minecraft's Font: every glyph 6 px wide, lines 9 px high, greedy word wrap.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Every code point counts 6 px, where Minecraft sums each glyph's own width.
     */
    public int width(String text) { return text.codePointCount(0, text.length()) * GLYPH_WIDTH; }

    public int width(FormattedText text) { return width(text.getString()); }

    /** Wraps at spaces to lines no wider than maxWidth (a longer word is cut), breaking at each newline. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        // All lines take the root component's style, where Minecraft keeps each part's own style.
        Style style = text instanceof net.minecraft.network.chat.Component c ? c.getStyle() : Style.EMPTY;
        int max = Math.max(1, maxWidth / GLYPH_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > max) {
                    if (!line.isEmpty()) lines.add(FormattedCharSequence.forward(line.toString(), style));
                    line.setLength(0);
                    lines.add(FormattedCharSequence.forward(word.substring(0, max), style));
                    word = word.substring(max);
                }
                if (!line.isEmpty() && line.length() + 1 + word.length() > max) {
                    lines.add(FormattedCharSequence.forward(line.toString(), style));
                    line.setLength(0);
                } else if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString(), style));
        }
        return lines;
    }
}
