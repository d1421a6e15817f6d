/*
 * Registers the two item data components the codex pages use, under the specs_irons_spellbooks
 * namespace. DATA_COMPONENTS must be registered with the mod event bus before the holders can be
 * resolved with get().
 */
package com.fenlatro.irons_spellbooks.item;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {

    /**
     * Both components are persistent, so values are saved with the stack, and network
     * synchronized, so clients see them for tooltips. Stacks whose values differ do not merge.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "specs_irons_spellbooks");

    /** Which spell a {@link CodexPageItem} teaches. Unset on a blank page. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> SPELL_ID =
            DATA_COMPONENTS.registerComponentType(
                    "spell_id",
                    builder -> builder.persistent(ResourceLocation.CODEC)
                            .networkSynchronized(ResourceLocation.STREAM_CODEC));

    /** Rarity id a {@link BlankCodexPageItem} is attuned to. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> INK_RARITY =
            DATA_COMPONENTS.registerComponentType(
                    "ink_rarity",
                    builder -> builder.persistent(Codec.STRING)
                            .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    private ModDataComponents() {}
}
