/*
 * Registers the loot modifier codecs under the specs_irons_spellbooks namespace, so loot modifier
 * data files can name them as add_codex_page and strip_obsolete_spell_gear.
 */
package com.fenlatro.irons_spellbooks.loot;

import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ModLootModifiers {

    /**
     * This register must be attached to the mod event bus, or the codec holders below never
     * resolve.
     */
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "specs_irons_spellbooks");

    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<CodexPageLootModifier>> ADD_CODEX_PAGE =
            LOOT_MODIFIER_SERIALIZERS.register("add_codex_page", () -> CodexPageLootModifier.CODEC);

    public static final DeferredHolder<MapCodec<? extends IGlobalLootModifier>, MapCodec<StripObsoleteSpellGearLootModifier>> STRIP_OBSOLETE_GEAR =
            LOOT_MODIFIER_SERIALIZERS.register("strip_obsolete_spell_gear", () -> StripObsoleteSpellGearLootModifier.CODEC);

    private ModLootModifiers() {}
}
