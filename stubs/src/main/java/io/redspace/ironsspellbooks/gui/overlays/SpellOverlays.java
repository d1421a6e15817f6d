// Stand-in for Iron's client mod class: registers its HUD layers (spell bar, spell wheel, cast bar, mana bar).
package io.redspace.ironsspellbooks.gui.overlays;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@Mod(value = "irons_spellbooks", dist = Dist.CLIENT)
public final class SpellOverlays {
    public SpellOverlays(IEventBus modBus) {
        modBus.addListener((RegisterGuiLayersEvent event) -> {
            register(event, "spell_bar", (g, d) -> g.fill(g.guiWidth() - 26, g.guiHeight() / 2 - 11, g.guiWidth() - 4, g.guiHeight() / 2 + 11, 0x80000000));
            // Draws nothing in this stub, unlike Iron's, which draws the spell wheel.
            register(event, "spell_wheel", (g, d) -> {});
            register(event, "cast_bar", (g, d) -> {
                int x = g.guiWidth() / 2 - 27, y = g.guiHeight() / 2 + 20;
                if (ClientMagicData.isCasting()) g.fill(x, y, x + Math.round(54 * ClientMagicData.getCastCompletionPercent()), y + 5, 0xFFFFFFFF);
            });
            register(event, "mana_bar", (g, d) -> {
                int x = g.guiWidth() / 2 + 100, y = g.guiHeight() - 12;
                g.fill(x, y, x + 80 * ClientMagicData.getPlayerMana() / MagicData.MAX_MANA, y + 5, 0xFF3070FF);
            });
        });
    }

    private static void register(RegisterGuiLayersEvent event, String name, LayeredDraw.Layer layer) {
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", name), layer);
    }
}
