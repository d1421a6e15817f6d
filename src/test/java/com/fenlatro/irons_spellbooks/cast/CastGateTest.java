/*
 * Checks the cast gate from several sides. A spell may be cast from the action bar only when it is
 * unlocked at the slot's tier and its school is not locked. Spellbook casts are cancelled with an
 * action bar message. Imbued weapon casts follow allowImbuedWeaponCasting, while mob and command
 * casts pass. On the client, the cast key casts the spell on the item in the selected slot.
 */
package com.fenlatro.irons_spellbooks.cast;

import static org.junit.jupiter.api.Assertions.*;

import com.fenlatro.irons_spellbooks.client.SpecsKeyBindings;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import com.these.spellactionbar.ActionbarCastGate;
import com.these.spellactionbar.SpellActionbarAttachments;
import com.these.spellactionbar.client.ApprenticeCodexClientCompat;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

class CastGateTest {
    static final String FIREBALL = "irons_spellbooks:fireball";
    @TempDir
    Path dir;
    Host host;

    /**
     * Writes the server config before the host starts so it is read at startup. The config string
     * is the body inside the braces, so "" gives {} and every key then comes from the defaults.
     */
    ServerPlayer boot(boolean client, String config) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), "{" + config + "}");
        host = client ? Host.startClient(dir) : Host.startServer(dir);
        return host.join("Alex");
    }

    static ItemStack holding(net.minecraft.world.item.Item item, String spell, int level) {
        ItemStack stack = new ItemStack(item);
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(ResourceLocation.parse(spell)), level, stack);
        return stack;
    }

    static ItemStack scroll(String spell, int level) { return holding(IronsSpellbooks.SCROLL.get(), spell, level); }

    static SpellUnlockData unlocks(Player p) { return p.getData(SpellUnlockAttachments.UNLOCKS.get()); }

    /**
     * Posts a level 1 pre-cast event and reports whether a listener cancelled it; any message from
     * the gate appears in the player's action bar messages.
     */
    static boolean cancelled(Player p, String spell, CastSource source) {
        return NeoForge.EVENT_BUS.post(new SpellPreCastEvent(p, spell, 1, source)).isCanceled();
    }

    /**
     * Text of the most recent action bar message, or "" when none was sent.
     */
    static String lastBar(ServerPlayer p) {
        return p.actionBarMessages.isEmpty() ? "" : p.actionBarMessages.getLast().getString();
    }

    /**
     * The spell being cast as id@level, or null when nothing is being cast.
     */
    static String casting(Player p) {
        SpellData d = MagicData.getPlayerMagicData(p).getCastingSpell();
        return d == null ? null : d.getSpell().getSpellId() + "@" + d.getLevel();
    }

    @Test
    void castsOnlyFromTheActionbar() throws Exception {
        ServerPlayer p = boot(false, "");
        unlocks(p).setSpellUnlocked(ResourceLocation.parse(FIREBALL), true);
        p.getData(SpellActionbarAttachments.ACTIONBAR.get()).setActiveSlot(0, scroll(FIREBALL, 1));
        assertTrue(ActionbarCastGate.castSlot(p, 0));
        assertEquals(FIREBALL + "@1", casting(p));
        // A spellbook cast of the same unlocked spell is still cancelled, and the message points
        // to the action bar.
        assertTrue(cancelled(p, FIREBALL, CastSource.SPELLBOOK));
        assertEquals("Cast spells from the spell action bar", lastBar(p));
    }

    @Test
    void actionbarCastsNeedAccessAndTier() throws Exception {
        ServerPlayer p = boot(false, "");
        var bar = p.getData(SpellActionbarAttachments.ACTIONBAR.get());
        unlocks(p).setSpellUnlocked(ResourceLocation.parse(FIREBALL), true);
        bar.setActiveSlot(0, scroll(FIREBALL, 2));
        bar.setActiveSlot(1, scroll("irons_spellbooks:ice_spike", 1));
        // setSpellUnlocked alone does not allow the tier 2 scroll, so the cast is refused with the
        // tier message.
        assertFalse(ActionbarCastGate.castSlot(p, 0));
        assertEquals("You have not unlocked this spell at that tier", lastBar(p));
        p.actionBarMessages.clear();
        // ice_spike was never unlocked, and the refusal uses the same tier message.
        assertFalse(ActionbarCastGate.castSlot(p, 1));
        assertEquals("You have not unlocked this spell at that tier", lastBar(p));
        unlocks(p).setUnlockedTier(ResourceLocation.parse(FIREBALL), 2);
        unlocks(p).setSchoolUnlocked(ResourceLocation.parse("irons_spellbooks:fire"), false);
        // With tier 2 granted but the fire school locked the cast is still refused; unlocking the
        // school lets it through at level 2.
        assertFalse(ActionbarCastGate.castSlot(p, 0));
        unlocks(p).setSchoolUnlocked(ResourceLocation.parse("irons_spellbooks:fire"), true);
        assertTrue(ActionbarCastGate.castSlot(p, 0));
        assertEquals(FIREBALL + "@2", casting(p));
    }

    @Test
    void imbuedCastsFollowConfigAndOtherSourcesPass() throws Exception {
        ServerPlayer p = boot(false, "");
        // With the default config a sword cast of fireball passes, while divine_smite from a sword
        // is cancelled with the tier message.
        assertFalse(cancelled(p, FIREBALL, CastSource.SWORD));
        p.actionBarMessages.clear();
        assertTrue(cancelled(p, "irons_spellbooks:divine_smite", CastSource.SWORD));
        assertEquals("You have not unlocked this spell at that tier", lastBar(p));
        p.actionBarMessages.clear();
        // An id that does not parse is cancelled without sending any message.
        assertTrue(cancelled(p, "Not An Id", CastSource.SWORD));
        assertTrue(p.actionBarMessages.isEmpty());
        // The spellbook cast that is cancelled for the server player passes when posted for a
        // client-side LocalPlayer.
        assertFalse(cancelled(new LocalPlayer(p), FIREBALL, CastSource.SPELLBOOK));

        // The reload command rereads the rewritten file without a restart. With imbued casting
        // off, sword and scroll casts are cancelled with the action bar message, while mob and
        // command casts still pass.
        Files.writeString(dir.resolve("config/specs_irons_spellbooks-server.json"), "{\"allowImbuedWeaponCasting\": false}");
        host.runCommand("specs_codex reload");
        assertTrue(cancelled(p, FIREBALL, CastSource.SWORD));
        assertEquals("Cast spells from the spell action bar", lastBar(p));
        assertTrue(cancelled(p, FIREBALL, CastSource.SCROLL));
        assertFalse(cancelled(p, "irons_spellbooks:divine_smite", CastSource.MOB));
        assertFalse(cancelled(p, "irons_spellbooks:divine_smite", CastSource.COMMAND));
    }

    @Test
    void castKeyCastsTheImbuedSpell() throws Exception {
        ServerPlayer p = boot(true, "");
        // Starts from zero queued clicks so only the presses below count.
        SpecsKeyBindings.CAST_IMBUED.clickCount = 0;
        SpecsKeyBindings.CAST_IMBUED.press();
        // This press is used up by this tick while the hand is empty, so it must not cast once the
        // imbued paper lands in the selected slot before the next tick.
        Minecraft.getInstance().tick();
        // Plain paper carrying a fireball spell container at level 2 is enough for the cast key.
        p.getInventory().setItem(p.getInventory().selected, holding(Items.PAPER, FIREBALL, 2));
        Minecraft.getInstance().tick();
        assertNull(casting(p), "a press with empty hands is used up");
        SpecsKeyBindings.CAST_IMBUED.press();
        Minecraft.getInstance().tick();
        assertEquals(FIREBALL + "@2", casting(p));
        // The cast spell is also recorded in the action bar's codex compat client state.
        assertEquals(FIREBALL, ApprenticeCodexClientCompat.lastSynced.getSpell().getSpellId());

        // With mana at zero the press still reaches the cast, which fails with a mana message in
        // the action bar.
        MagicData.getPlayerMagicData(p).setMana(0);
        SpecsKeyBindings.CAST_IMBUED.press();
        Minecraft.getInstance().tick();
        assertEquals("Not enough mana to cast Fireball", lastBar(p));
    }
}
