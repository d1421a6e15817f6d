// Stand-in for Iron's SpellRarity: the five rarities with display names.
package io.redspace.ironsspellbooks.api.spells;

import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public enum SpellRarity {
    COMMON(ChatFormatting.GRAY), UNCOMMON(ChatFormatting.GREEN), RARE(ChatFormatting.AQUA),
    EPIC(ChatFormatting.LIGHT_PURPLE), LEGENDARY(ChatFormatting.GOLD);

    private final ChatFormatting color;

    SpellRarity(ChatFormatting color) { this.color = color; }

    public ChatFormatting getChatFormatting() { return color; }

    public MutableComponent getDisplayName() {
        return Component.literal(name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT)).withStyle(color);
    }
}
