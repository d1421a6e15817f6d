// Stand-in for the actionbar mod's attachments: the actionbar data on each player, kept through death.
package com.these.spellactionbar;

import java.util.function.Supplier;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class SpellActionbarAttachments {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, SpellActionbar.MODID);
    public static final Supplier<AttachmentType<SpellActionbarData>> ACTIONBAR = ATTACHMENT_TYPES.register("actionbar",
            () -> AttachmentType.builder(SpellActionbarData::new).copyOnDeath().build());

    private SpellActionbarAttachments() {}
}
