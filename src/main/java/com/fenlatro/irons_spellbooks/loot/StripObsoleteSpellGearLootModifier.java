package com.fenlatro.irons_spellbooks.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.fenlatro.irons_spellbooks.util.ScrollToCodexPage;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.common.loot.LootModifier;

/** Turns generated scrolls into codex pages and drops the ones whose spell is not listed. */
public class StripObsoleteSpellGearLootModifier extends LootModifier {

    /**
     * Like {@link CodexPageLootModifier}, the codec only reads the conditions.
     */
    public static final MapCodec<StripObsoleteSpellGearLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, StripObsoleteSpellGearLootModifier::new));

    public StripObsoleteSpellGearLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // Non-scrolls come back unchanged from replace, so only scrolls are swapped or dropped.
        ObjectArrayList<ItemStack> result = new ObjectArrayList<>(generatedLoot.size());
        for (ItemStack stack : generatedLoot) {
            ItemStack replaced = ScrollToCodexPage.replace(stack);
            if (!replaced.isEmpty()) {
                result.add(replaced);
            }
        }
        return result;
    }

    @Override
    public MapCodec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}
