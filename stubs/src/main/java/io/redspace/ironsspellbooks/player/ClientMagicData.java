// Stand-in for Iron's ClientMagicData: the client's copy of its player's mana, cast in progress, cooldowns and recasts.
package io.redspace.ironsspellbooks.player;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import java.util.Map;
import java.util.Set;

public final class ClientMagicData {
    private static int mana = 100, castDuration, castRemaining;
    private static String castingSpellId = "";
    private static Map<String, Integer> cooldowns = Map.of();
    /**
     * This stays empty and is never updated in this stub, so hasRecastForSpell is always false,
     * unlike Iron's Spells, where a spell's active recasts show here.
     */
    private static final Recasts RECASTS = new Recasts(Set.of());

    private ClientMagicData() {}

    public record Recasts(Set<String> spellIds) {
        public boolean hasRecastForSpell(String spellId) { return spellIds.contains(spellId); }
    }

    public static void update(int newMana, String spellId, int duration, int remaining, Map<String, Integer> newCooldowns) {
        mana = newMana;
        castingSpellId = spellId;
        castDuration = duration;
        castRemaining = remaining;
        cooldowns = Map.copyOf(newCooldowns);
    }

    public static int getPlayerMana() { return mana; }

    public static float getCooldownPercent(AbstractSpell spell) { return cooldowns.getOrDefault(spell.getSpellId(), 0) / 1000f; }

    public static Recasts getRecasts() { return RECASTS; }

    public static boolean isCasting() { return !castingSpellId.isEmpty(); }

    /** 0 at the start of the cast in progress, 1 when done. */
    public static float getCastCompletionPercent() { return castDuration <= 0 ? 0f : 1f - castRemaining / (float) castDuration; }
}
