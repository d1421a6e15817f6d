/*
 * Casts the first spell on an imbued weapon held by a server player as a SWORD-source cast, only
 * while config allows it. The weapon is looked for in the main hand first, then the off hand, and
 * its spell must be listed in the catalog. The cast level comes from the spell for this player and
 * is passed to both the cast check and attemptInitiateCast, along with the hand's slot name.
 * Refusals go to the player's action bar in red; a failed initiation is only logged at debug
 * level.
 */
package com.fenlatro.irons_spellbooks.cast;

import com.fenlatro.irons_spellbooks.SpecsIronsSpellbooks;
import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.config.SpecsModConfig;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastResult;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ImbuedWeaponCasting {

    private ImbuedWeaponCasting() {
    }

    public static void castHeld(ServerPlayer player) {
        if (!SpecsModConfig.allowImbuedWeaponCasting()) {
            return;
        }

        // findImbuedWeapon returns EMPTY when neither hand qualifies, and getSpellData returns
        // null for it, so the null check also covers having no weapon.
        ItemStack weapon = ImbuedWeaponSpells.findImbuedWeapon(player);
        SpellData spellData = ImbuedWeaponSpells.getSpellData(weapon);
        if (spellData == null) {
            return;
        }

        AbstractSpell spell = spellData.getSpell();
        if (!SpellCatalog.isListed(spell)) {
            sendCastError(player, Component.translatable("message.specs_irons_spellbooks.cast_locked"));
            return;
        }

        // The same computed level feeds both canBeCastedBy and attemptInitiateCast, so the check
        // and the cast agree.
        int castLevel = spell.getLevelFor(spellData.getLevel(), player);
        MagicData magicData = MagicData.getPlayerMagicData(player);
        CastResult castResult = spell.canBeCastedBy(castLevel, CastSource.SWORD, magicData, player);
        if (!castResult.isSuccess()) {
            // A failed result may carry no message, in which case the refusal is silent.
            if (castResult.message != null) {
                sendCastError(player, castResult.message);
            }
            return;
        }

        // The slot string names the hand holding the weapon and is passed through to the cast.
        String slot = ImbuedWeaponSpells.equipmentSlotId(player, weapon);
        boolean started = spell.attemptInitiateCast(
                weapon,
                castLevel,
                player.level(),
                player,
                CastSource.SWORD,
                true,
                slot);
        if (!started) {
            SpecsIronsSpellbooks.LOGGER.debug("Failed to initiate imbued cast for {}", spell.getSpellId());
        }
    }

    private static void sendCastError(ServerPlayer player, Component message) {
        // Styling a copy leaves the caller's component unchanged; the packet shows the text on the
        // action bar rather than in chat.
        player.connection.send(new ClientboundSetActionBarTextPacket(
                message.copy().withStyle(ChatFormatting.RED)));
    }
}
