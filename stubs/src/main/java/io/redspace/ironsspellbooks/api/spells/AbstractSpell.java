// Stand-in for Iron's AbstractSpell: a spell's ids, school, levels, rarities, costs and casting.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;

public abstract class AbstractSpell {
    private final ResourceLocation id;
    private final SchoolType school;
    private final int maxLevel, baseMana, castTime, cooldown;
    private final SpellRarity minRarity;
    private final CastType castType;
    private final boolean enabled, allowCrafting;

    protected AbstractSpell(ResourceLocation id, SchoolType school, int maxLevel, SpellRarity minRarity, CastType castType,
                            int baseMana, int castTime, int cooldown, boolean enabled, boolean allowCrafting) {
        this.id = id;
        this.school = school;
        this.maxLevel = maxLevel;
        this.minRarity = minRarity;
        this.castType = castType;
        this.baseMana = baseMana;
        this.castTime = castTime;
        this.cooldown = cooldown;
        this.enabled = enabled;
        this.allowCrafting = allowCrafting;
    }

    public ResourceLocation getSpellResource() { return id; }

    public String getSpellId() { return id.toString(); }

    public String getSpellName() { return id.getPath(); }

    public String getComponentId() { return "spell." + id.getNamespace() + "." + id.getPath(); }

    public ResourceLocation getSpellIconResource() {
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/gui/spell_icons/" + id.getPath() + ".png");
    }

    /** The id's path in title case, e.g. "Fire Breath". */
    public MutableComponent getDisplayName(Player player) {
        StringBuilder name = new StringBuilder();
        for (String word : id.getPath().split("_")) {
            name.append(name.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }

    public SchoolType getSchoolType() { return school; }

    public int getMaxLevel() { return maxLevel; }

    /** One rarity step per level above 1, from the spell's level-1 rarity, capped at legendary. */
    public SpellRarity getRarity(int level) {
        int lvl = Math.max(1, Math.min(level, maxLevel));
        return SpellRarity.values()[Math.min(SpellRarity.LEGENDARY.ordinal(), minRarity.ordinal() + lvl - 1)];
    }

    public boolean isEnabled() { return enabled; }

    public boolean allowCrafting() { return allowCrafting; }

    /**
     * Uses a fixed 5 mana per level here; Iron's uses each spell's own per-level cost.
     */
    public int getManaCost(int level) { return baseMana + 5 * (Math.max(1, level) - 1); }

    public CastType getCastType() { return castType; }

    public int getCastTime(int level) { return castType == CastType.INSTANT ? 0 : castTime; }

    public int getSpellCooldown() { return cooldown; }

    public List<MutableComponent> getUniqueInfo(int level, LivingEntity caster) {
        return new ArrayList<>(List.of(Component.literal("Power: " + 2 * level)));
    }

    public boolean obfuscateStats(Player player) { return false; }

    public int getLevelFor(int level, LivingEntity caster) { return level; }

    public CastResult canBeCastedBy(int level, CastSource source, MagicData data, Player player) {
        String name = getDisplayName(player).getString();
        if (data.isOnCooldown(this)) return new CastResult(CastResult.Type.FAILURE, Component.literal(name + " is on cooldown"));
        if (!player.getAbilities().instabuild && data.getMana() < getManaCost(level)) {
            return new CastResult(CastResult.Type.FAILURE, Component.literal("Not enough mana to cast " + name));
        }
        return new CastResult(CastResult.Type.SUCCESS, null);
    }

    /** Posts SpellPreCastEvent; unless cancelled, spends the mana and starts the cast. */
    public boolean attemptInitiateCast(ItemStack stack, int level, Level world, Player player, CastSource source,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        // Skips the client-side, already-casting and canBeCastedBy checks that Iron's makes before
        // posting this event.
        if (NeoForge.EVENT_BUS.post(new SpellPreCastEvent(player, getSpellId(), level, source)).isCanceled()) return false;
        MagicData data = MagicData.getPlayerMagicData(player);
        if (!player.getAbilities().instabuild) data.setMana(data.getMana() - getManaCost(level));
        data.initiateCast(this, level, getCastTime(level), triggerCooldown);
        if (player instanceof ServerPlayer sp) data.sync(sp);
        return true;
    }
}
