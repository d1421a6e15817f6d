/*
 * Starts a server on a temporary folder and checks what loading the mod sets up. It checks the
 * registered items, data attachment, data components, menu and both loot modifier serializers, and
 * that six network payloads are in its namespace. It checks that the main creative tab is filled
 * in a fixed order. It also checks that the spell action bar's menu opener opens this mod's spell
 * HUD menu.
 */
package com.fenlatro.irons_spellbooks;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.item.BlankCodexPageItem;
import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.menu.SpecsSpellHudMenu;
import com.fenlatro.irons_spellbooks.unlock.InkUnlockHelper;
import com.these.spellactionbar.SpellActionbarMenuOpeners;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class ModLoadingTest {
    private static ResourceLocation id(String ns, String path) { return ResourceLocation.fromNamespaceAndPath(ns, path); }

    /**
     * Builds ids in this mod's namespace for the registry checks below.
     */
    private static ResourceLocation mod(String path) { return id(SpecsIronsSpellbooks.MOD_ID, path); }

    @Test
    void loadingRegistersContentPayloadsTabAndMenuOpener(@TempDir Path dir) {
        Host host = Host.startServer(dir);
        assertTrue(BuiltInRegistries.ITEM.containsKey(mod("codex_page")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(mod("blank_codex_page")));
        assertTrue(NeoForgeRegistries.ATTACHMENT_TYPES.containsKey(mod("spell_unlocks")));
        assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(mod("spell_id")));
        assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(mod("ink_rarity")));
        assertTrue(BuiltInRegistries.MENU.containsKey(mod("spell_hud")));
        assertTrue(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.containsKey(mod("add_codex_page")));
        assertTrue(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.containsKey(mod("strip_obsolete_spell_gear")));
        // Payload ids from both directions are counted together, so the check holds however the
        // six are split between client-bound and server-bound.
        assertEquals(6, Stream.concat(PacketDistributor.TO_CLIENT.keySet().stream(), PacketDistributor.TO_SERVER.keySet().stream())
                .filter(k -> k.getNamespace().equals(SpecsIronsSpellbooks.MOD_ID)).count());

        // The tab must start with five blank pages whose ink rarities match orderedRarities in
        // order, followed by codex pages for exactly these six spells in this order.
        List<ItemStack> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(mod("main")).getDisplayItems();
        assertEquals(List.of(InkUnlockHelper.orderedRarities()),
                tab.subList(0, 5).stream().map(BlankCodexPageItem::getInkRarity).toList());
        assertEquals(Stream.of("fireball", "fire_breath", "ice_spike", "frost_nova", "heal", "blessing")
                        .map(s -> id("irons_spellbooks", s)).toList(),
                tab.subList(5, tab.size()).stream().map(CodexPageItem::getSpellId).toList());

        // Opening through the action bar's opener must succeed and leave the player's open
        // container as the spell HUD menu.
        ServerPlayer player = host.join("Alex");
        assertTrue(SpellActionbarMenuOpeners.open(player));
        assertInstanceOf(SpecsSpellHudMenu.class, player.containerMenu);
    }
}
