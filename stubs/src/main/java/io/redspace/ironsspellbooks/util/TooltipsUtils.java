// Stand-in for Iron's TooltipsUtils: spell tooltip styles and mana cost / cast time lines.
package io.redspace.ironsspellbooks.util;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;

public final class TooltipsUtils {
    public static final Style UNIQUE_STYLE = Style.EMPTY.applyFormat(ChatFormatting.DARK_GREEN);

    private TooltipsUtils() {}

    /** Coloured by the spell's level-1 rarity. */
    public static Style getStyleFor(Player player, AbstractSpell spell) { return Style.EMPTY.applyFormat(spell.getRarity(1).getChatFormatting()); }

    public static MutableComponent getManaCostComponent(CastType castType, int manaCost) {
        return Component.literal("Mana Cost: " + manaCost + (castType == CastType.CONTINUOUS ? " per second" : "")).withStyle(ChatFormatting.BLUE);
    }

    public static MutableComponent getCastTimeComponent(CastType castType, String castTime) {
        return Component.literal((castType == CastType.CONTINUOUS ? "Cast Duration: " : "Cast Time: ") + castTime + "s").withStyle(ChatFormatting.BLUE);
    }
}
