/*
 * Registers the player attachment that holds SpellUnlockData under the mod's own namespace;
 * UNLOCKS is the handle used to read or create that data on a player.
 */
package com.fenlatro.irons_spellbooks.unlock;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Player data attachment for per-spell unlock progress, serialized with {@link SpellUnlockData#CODEC} and copied on death.
 */
public final class SpellUnlockAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "specs_irons_spellbooks");

    /**
     * A player without the attachment gets a new empty SpellUnlockData; the codec is used to save
     * and load it, and copyOnDeath carries it over to the respawned player.
     */
    public static final Supplier<AttachmentType<SpellUnlockData>> UNLOCKS = ATTACHMENT_TYPES.register(
            "spell_unlocks",
            () -> AttachmentType.builder(SpellUnlockData::new)
                    .serialize(SpellUnlockData.CODEC)
                    .copyOnDeath()
                    .build()
    );

    private SpellUnlockAttachments() {
    }
}
