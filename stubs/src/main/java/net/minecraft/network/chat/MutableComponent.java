// Stand-in for Minecraft's MutableComponent: a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override public Style getStyle() { return style; }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }

    public MutableComponent withStyle(Style s) { return setStyle(s.applyTo(style)); }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }

    public MutableComponent append(String literal) { return append(Component.literal(literal)); }

    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args).setStyle(style);
        siblings.forEach(s -> c.append(s.copy()));
        return c;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : Language.getInstance().format(key, args));
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    /**
     * Returns the plain text, unlike Minecraft, whose toString describes the contents, style and
     * siblings.
     */
    @Override public String toString() { return getString(); }
}
