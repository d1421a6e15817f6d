// Stand-in for the spell actionbar mod's mod class: its player attachment and payloads (client parts: client.ActionbarHud).
package com.these.spellactionbar;

import com.these.spellactionbar.network.SpellActionbarNetworking;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(SpellActionbar.MODID)
public class SpellActionbar {
    public static final String MODID = "spell_actionbar";

    public SpellActionbar(IEventBus modBus) {
        SpellActionbarAttachments.ATTACHMENT_TYPES.register(modBus);
        modBus.addListener(SpellActionbarNetworking::register);
    }
}
