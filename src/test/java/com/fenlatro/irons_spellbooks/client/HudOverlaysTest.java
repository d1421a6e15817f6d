/*
 * Checks the cast bar and the imbued-weapon slot drawn over the game HUD, by rendering frames and
 * matching the recorded draws on kind, position, size, colour or texture. magic sends a
 * SyncMagicPayload that sets the client's mana, current cast and cooldowns. restore resets the
 * static HUD offsets and scales and clears the cast. It runs both in boot and after each test, so
 * a layout changed in one test cannot move the draws expected by the next.
 */
package com.fenlatro.irons_spellbooks.client;

import static org.junit.jupiter.api.Assertions.*;

import com.these.spellactionbar.client.SpellActionbarClientConfig;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.network.SyncMagicPayload;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class HudOverlaysTest {
    static final String FIREBALL = "irons_spellbooks:fireball";
    static final ResourceLocation SLOT = ResourceLocation.parse("irons_spellbooks:textures/gui/icons.png");
    static final ResourceLocation ICON = ResourceLocation.parse("irons_spellbooks:textures/gui/spell_icons/fireball.png");
    final Minecraft mc = Minecraft.getInstance();
    @TempDir Path dir;
    Host host;
    ServerPlayer p;

    void boot() {
        host = Host.startClient(dir);
        p = host.join("Alex");
        restore();
    }

    void magic(int mana, String casting, int remaining, Map<String, Integer> cooldowns) {
        // The 20 is passed with every call; with 5 left, the bar is expected at 75 percent, which
        // is (20 − 5) / 20.
        PacketDistributor.sendToPlayer(p, new SyncMagicPayload(mana, casting, 20, remaining, cooldowns));
    }

    /**
     * Each call renders a new frame, so a config change shows in the next call without a tick.
     */
    boolean drawn(Predicate<Draw> test) { return mc.renderFrame().draws.stream().anyMatch(test); }

    static Predicate<Draw> at(String kind, int x, int y, int w, int h) {
        return d -> d.kind().equals(kind) && d.x() == x && d.y() == y && d.w() == w && d.h() == h;
    }

    @AfterEach
    void restore() {
        SpecsHudClientConfig.setCastBarOffsets(0, 0);
        SpecsHudClientConfig.setCastBarScale(1.0);
        SpellActionbarClientConfig.setHudOffsets(0, 0);
        SpellActionbarClientConfig.setActionbarScale(1.0);
        magic(100, "", 0, Map.of());
    }

    @Test
    void castBarShowsProgressAtConfiguredOffsetAndScale() {
        boot();
        magic(100, FIREBALL, 5, Map.of());
        assertTrue(drawn(at("fill", 293, 225, 54, 21).and(d -> d.color() == 0xFF101010)), "frame");
        // The frame is 54 wide with a 1-pixel border, which leaves 52 inside; 52 × 0.75 = 39.
        assertTrue(drawn(at("fill", 294, 226, 39, 19).and(d -> d.color() == 0xFF8A5CD0)), "75% progress");
        SpecsHudClientConfig.setCastBarOffsets(10, 20);
        SpecsHudClientConfig.setCastBarScale(1.25);
        // The width 68 is 54 × 1.25 rounded up. The x of 296 is the screen centre 320 minus half
        // of 68, plus the offset of 10.
        assertTrue(drawn(d -> d.color() == 0xFF101010 && d.x() == 296 && d.y() == 202 && d.w() == 68), "moved and scaled frame");
        magic(100, "", 0, Map.of());
        // Clearing the cast removes the frame entirely.
        assertFalse(drawn(d -> d.color() == 0xFF101010));
    }

    @Test
    void imbuedSlotShowsIconManaCooldownAndKeyScaledWithActionbar() throws Exception {
        boot();
        assertFalse(drawn(d -> SLOT.equals(d.texture())));
        ItemStack weapon = new ItemStack(Items.PAPER);
        // A stack of paper holding a fireball scroll container counts as the held imbued weapon.
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(ResourceLocation.parse(FIREBALL)), 1, weapon);
        p.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        magic(100, "", 0, Map.of(FIREBALL, 500));
        assertTrue(drawn(at("blit", 261, 310, 22, 22).and(d -> SLOT.equals(d.texture()))), "slot left of the actionbar");
        assertTrue(drawn(at("blit", 264, 313, 16, 16).and(d -> ICON.equals(d.texture()))), "spell icon");
        // The cooldown is expected to shade the top 8 of the icon's 16 rows.
        assertTrue(drawn(at("fill", 264, 313, 16, 8)), "half cooldown shade");
        assertTrue(drawn(at("text", 275, 323, 6, 9).and(d -> "R".equals(d.text()))), "key label");
        assertFalse(drawn(d -> d.kind().equals("color") && d.color() == 0xFF595959));
        magic(10, "", 0, Map.of());
        // With mana at 10 the icon is dimmed by a colour draw, which is absent at full mana.
        assertTrue(drawn(d -> d.kind().equals("color") && d.color() == 0xFF595959), "dimmed without mana");
        SpellActionbarClientConfig.setActionbarScale(1.25);
        // The slot grows with the action bar scale: 22 × 1.25 = 27.5, which becomes 28.
        assertTrue(drawn(at("blit", 246, 307, 28, 28).and(d -> SLOT.equals(d.texture()))), "scaled with the actionbar");
        Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), "{\"allowImbuedWeaponCasting\":false}");
        host.runCommand("/specs_codex reload");
        // Turning imbued casting off and reloading removes the slot from the very next frame.
        assertFalse(drawn(d -> SLOT.equals(d.texture())));
    }
}
