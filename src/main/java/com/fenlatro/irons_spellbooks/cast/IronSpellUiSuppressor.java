/*
 * Client handler that cancels rendering of the spell library's spell bar, wheel, cast bar and
 * recast GUI layers before they draw. Each layer is first matched against a fixed list of ids. As
 * a fallback, any other layer in that namespace is hidden when its path contains "spell" together
 * with "bar" or "wheel".
 */
package com.fenlatro.irons_spellbooks.cast;

import com.fenlatro.irons_spellbooks.SpecsIronsSpellbooks;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;

@EventBusSubscriber(modid = SpecsIronsSpellbooks.MOD_ID, value = Dist.CLIENT)
public final class IronSpellUiSuppressor {

    /**
     * Underscore and joined spellings are both listed, and each is matched exactly against the
     * layer id.
     */
    private static final ResourceLocation[] HIDDEN_LAYERS = {
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spell_bar"),
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spellbar"),
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spell_wheel"),
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spellwheel"),
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "cast_bar"),
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "recast_overlay"),
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "recast_bar"),
    };

    private IronSpellUiSuppressor() {
    }

    @SubscribeEvent
    public static void hideIronCastUi(RenderGuiLayerEvent.Pre event) {
        // This runs before every GUI layer renders, so matching stays a short linear scan with an
        // early return.
        ResourceLocation name = event.getName();
        for (ResourceLocation hidden : HIDDEN_LAYERS) {
            if (hidden.equals(name)) {
                event.setCanceled(true);
                return;
            }
        }
        if (!"irons_spellbooks".equals(name.getNamespace())) {
            return;
        }
        // Fallback: hide any other spell bar or wheel layer from that mod
        String path = name.getPath();
        // For example, a path such as "spellbook_wheel" is hidden, while "mana_bar" is kept
        // because it lacks "spell". Recast layers are hidden only through the fixed list.
        if (path.contains("spell") && (path.contains("bar") || path.contains("wheel"))) {
            event.setCanceled(true);
        }
    }
}
