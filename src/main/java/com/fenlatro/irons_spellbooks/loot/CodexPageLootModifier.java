/*
 * Defines a global loot modifier that appends one codex page to generated loot. The candidate list
 * is rebuilt from SpellRegistry on every call, keeping only spells that SpellCatalog lists. One
 * spell is then picked uniformly with the loot context's random source.
 */
package com.fenlatro.irons_spellbooks.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

/** Adds one codex page for a random listed spell to the generated loot. */
public class CodexPageLootModifier extends LootModifier {

    /**
     * The codec reads only the conditions handled by LootModifier, which the base class checks
     * before doApply runs.
     */
    public static final MapCodec<CodexPageLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, CodexPageLootModifier::new));

    public CodexPageLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        List<AbstractSpell> listed = new ArrayList<>();
        for (AbstractSpell spell : SpellRegistry.REGISTRY) {
            if (SpellCatalog.isListed(spell)) {
                listed.add(spell);
            }
        }
        // With no listed spells the loot is returned unchanged. Otherwise nextInt over the list
        // size picks an index, so with three listed spells each has a one in three chance.
        if (!listed.isEmpty()) {
            AbstractSpell chosen = listed.get(context.getRandom().nextInt(listed.size()));
            generatedLoot.add(CodexPageItem.createFor(chosen));
        }
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
