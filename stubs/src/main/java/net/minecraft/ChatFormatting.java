// Stand-in for Minecraft's ChatFormatting: text colours and formats.
package net.minecraft;

/**
 * Lacks Minecraft's BLACK, WHITE and other dark colours.
 */
public enum ChatFormatting {
    DARK_GREEN(0x00AA00),
    GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), BLUE(0x5555FF), GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55),
    OBFUSCATED(null), BOLD(null), STRIKETHROUGH(null), UNDERLINE(null), ITALIC(null), RESET(null);

    private final Integer color;

    ChatFormatting(Integer color) { this.color = color; }

    public Integer getColor() { return color; }
}
