// Stand-in for the spell actionbar mod's mod class: its attachment, payloads, and on the client its config and HUD layer.
package com.these.spellactionbar;

import com.these.spellactionbar.client.ActionbarHud;
import com.these.spellactionbar.client.SpellActionbarClientConfig;
import com.these.spellactionbar.network.SpellActionbarNetworking;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(SpellActionbar.MODID)
public class SpellActionbar {
    public static final String MODID = "spell_actionbar";

    public SpellActionbar(IEventBus modBus, ModContainer container, Dist dist) {
        SpellActionbarAttachments.ATTACHMENT_TYPES.register(modBus);
        modBus.addListener(SpellActionbarNetworking::register);
        if (dist.isClient()) {
            container.registerConfig(ModConfig.Type.CLIENT, SpellActionbarClientConfig.SPEC);
            ActionbarHud.init(modBus);
        }
    }
}
