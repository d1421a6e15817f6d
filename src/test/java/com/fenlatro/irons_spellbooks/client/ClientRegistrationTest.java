/*
 * Starts a client and checks its registrations. It checks that the HUD client config is loaded,
 * the spell HUD menu has a screen, the cast bar layer sits just below the crosshair, and the
 * imbued spell layer sits just above the action bar. It also checks that the cast key is bound to
 * R and that blank pages expose an ink_rarity item property. A second test renders a frame and
 * checks that the spellbook mod's spell bar layers are hidden while its mana bar still draws.
 */
package com.fenlatro.irons_spellbooks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.item.BlankCodexPageItem;
import com.fenlatro.irons_spellbooks.item.ModItems;
import com.fenlatro.irons_spellbooks.menu.ModMenus;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class ClientRegistrationTest {
    final Minecraft mc = Minecraft.getInstance();
    @TempDir Path dir;

    /**
     * Position of a layer id in the registered layer list, or -1 when it is absent.
     */
    int layer(String id) {
        List<ResourceLocation> ids = mc.layers.stream().map(RegisterGuiLayersEvent.Entry::id).toList();
        return ids.indexOf(ResourceLocation.parse(id));
    }

    /**
     * Reads the ink_rarity property of a blank page; null builds the page with no rarity set.
     */
    float inkProperty(SpellRarity rarity) {
        ItemStack stack = rarity == null ? new ItemStack(ModItems.BLANK_CODEX_PAGE.get()) : BlankCodexPageItem.createFor(rarity);
        return ItemProperties.getProperty(stack, ResourceLocation.parse("specs_irons_spellbooks:ink_rarity")).call(stack, null, null, 0);
    }

    /**
     * Posts a pre-render event for the layer id with a no-op layer on a 640 by 360 canvas and
     * reports whether a handler cancelled it.
     */
    boolean cancels(String id) {
        LayeredDraw.Layer none = (g, d) -> {};
        return NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(new GuiGraphics(640, 360), DeltaTracker.ONE, ResourceLocation.parse(id), none)).isCanceled();
    }

    @Test
    void clientSideRegistersConfigScreenLayersKeyAndInkProperty() {
        Host.startClient(dir);
        assertTrue(SpecsHudClientConfig.SPEC.isLoaded());
        assertTrue(mc.menuScreens.containsKey(ModMenus.SPELL_HUD.get()));
        // One index below the crosshair, so the cast bar is drawn right before it.
        assertEquals(layer("minecraft:crosshair") - 1, layer("specs_irons_spellbooks:cast_bar"));
        assertEquals(layer("spell_actionbar:actionbar") + 1, layer("specs_irons_spellbooks:imbued_spell"));
        assertTrue(mc.keyMappings.contains(SpecsKeyBindings.CAST_IMBUED));
        assertEquals("R", SpecsKeyBindings.CAST_IMBUED.getTranslatedKeyMessage().getString());
        assertEquals(0f, inkProperty(null));
        assertEquals(0.1f, inkProperty(SpellRarity.COMMON), 1e-6);
        assertEquals(0.3f, inkProperty(SpellRarity.RARE), 1e-6);
    }

    @Test
    void spellbookSpellUiLayersAreHiddenOthersKept() {
        Host.startClient(dir);
        Host.current().join("Alex");
        var draws = mc.renderFrame().draws;
        // Draws are found by position: none may sit where the spellbook mod's spell bar draws, and
        // a fill must sit where its mana bar draws.
        assertTrue(draws.stream().noneMatch(d -> d.x() == 614 && d.y() == 169), "irons spell bar drawn");
        assertTrue(draws.stream().anyMatch(d -> d.kind().equals("fill") && d.x() == 420 && d.y() == 348), "irons mana bar missing");
        // The spellbook mod's extra spell bar layer is cancelled, and the action bar's own
        // spell_bar layer is not.
        assertTrue(cancels("irons_spellbooks:spell_bar_extra"));
        assertFalse(cancels("spell_actionbar:spell_bar"));
    }
}
