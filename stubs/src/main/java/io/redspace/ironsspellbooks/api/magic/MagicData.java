// Stand-in for Iron's MagicData: a player's mana, cast in progress and cooldowns, ticked and synced by the server.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.network.SyncMagicPayload;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

public class MagicData {
    public static final int MAX_MANA = 100;
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();
    private float mana = MAX_MANA;
    private SpellData casting;
    private boolean castCooldown;
    private int castDuration, castRemaining;
    /** spell id -> {remaining, total} ticks. */
    private final Map<String, int[]> cooldowns = new HashMap<>();

    /**
     * Keeps data in a static weak map, unlike Iron's, which stores it on the entity as a data
     * attachment.
     */
    public static MagicData getPlayerMagicData(LivingEntity entity) { return DATA.computeIfAbsent(entity, e -> new MagicData()); }

    public float getMana() { return mana; }

    public void setMana(float mana) { this.mana = Math.max(0, Math.min(MAX_MANA, mana)); }

    public SpellData getCastingSpell() { return casting; }

    public boolean isOnCooldown(AbstractSpell spell) { return cooldowns.containsKey(spell.getSpellId()); }

    public void initiateCast(AbstractSpell spell, int level, int duration, boolean triggerCooldown) {
        casting = new SpellData(spell, level);
        castCooldown = triggerCooldown;
        castDuration = castRemaining = duration;
        if (duration <= 0) finishCast();
    }

    private void finishCast() {
        int cd = casting.getSpell().getSpellCooldown();
        if (castCooldown && cd > 0) cooldowns.put(casting.getSpell().getSpellId(), new int[]{cd, cd});
        casting = null;
        castDuration = castRemaining = 0;
    }

    /** One server tick: advances the cast and the cooldowns, syncing while either runs. */
    public void tick(ServerPlayer player) {
        boolean changed = casting != null || !cooldowns.isEmpty();
        if (casting != null && --castRemaining <= 0) finishCast();
        cooldowns.values().removeIf(c -> --c[0] <= 0);
        if (changed) sync(player);
    }

    public void sync(ServerPlayer player) {
        Map<String, Integer> cd = new HashMap<>();
        cooldowns.forEach((id, c) -> cd.put(id, c[0] * 1000 / c[1]));
        PacketDistributor.sendToPlayer(player, new SyncMagicPayload((int) mana,
                casting == null ? "" : casting.getSpell().getSpellId(), castDuration, castRemaining, cd));
    }
}
