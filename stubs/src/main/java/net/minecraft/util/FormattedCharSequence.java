// Stand-in for Minecraft's FormattedCharSequence: one styled run of text ready to draw.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, Style style) {
    public static final FormattedCharSequence EMPTY = new FormattedCharSequence("", Style.EMPTY);

    public static FormattedCharSequence forward(String text, Style style) { return new FormattedCharSequence(text, style); }

    public String getString() { return text; }
}
