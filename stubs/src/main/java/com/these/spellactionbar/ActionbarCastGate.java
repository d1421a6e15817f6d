// Stand-in for the actionbar mod's cast gate: a player is marked, with the slot's base level, while an actionbar cast runs.
package com.these.spellactionbar;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ActionbarCastGate {
    private static final Map<Player, Integer> MARKS = new WeakHashMap<>();

    private ActionbarCastGate() {}

    public static boolean isMarked(Player player) {
        return MARKS.containsKey(player);
    }

    /** The marked cast's base spell level, 0 when unmarked. */
    public static int getBaseSpellLevel(Player player) {
        return MARKS.getOrDefault(player, 0);
    }

    /** Casts the scroll in a slot of the active bar; the player is marked only during the cast. */
    public static boolean castSlot(ServerPlayer player, int slot) {
        if (slot < 0 || slot >= SpellbookSlotCounts.visibleCount(player) || SpellbookSlotCounts.isLocked(player, slot)) return false;
        ItemStack stack = player.getData(SpellActionbarAttachments.ACTIONBAR.get()).getActiveSlot(slot);
        if (!ScrollUtils.isScroll(stack) || !ISpellContainer.isSpellContainer(stack)) return false;
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        if (data == SpellData.EMPTY) return false;
        AbstractSpell spell = data.getSpell();
        int level = spell.getLevelFor(data.getLevel(), player);
        CastResult result = spell.canBeCastedBy(level, CastSource.SPELLBOOK, MagicData.getPlayerMagicData(player), player);
        if (!result.isSuccess()) {
            if (result.message != null) player.displayClientMessage(result.message, true);
            return false;
        }
        MARKS.put(player, data.getLevel());
        try {
            return spell.attemptInitiateCast(stack, level, player.level(), player, CastSource.SPELLBOOK, true, "actionbar");
        } finally {
            MARKS.remove(player);
        }
    }
}
