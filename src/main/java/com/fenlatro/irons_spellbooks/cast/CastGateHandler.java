/*
 * Server-side gate on the spell library's pre-cast event. It cancels any player cast that neither
 * comes through the spell actionbar nor, when config allows, comes from an imbued weapon. Weapon
 * casts only need the spell to be listed in the catalog. Actionbar casts must also be accessible
 * with the player's unlock data and must not exceed the unlocked tier. Every refusal shows a red
 * action-bar message except one caused by an unparseable spell id.
 */
package com.fenlatro.irons_spellbooks.cast;

import com.fenlatro.irons_spellbooks.SpecsIronsSpellbooks;
import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.config.SpecsModConfig;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import com.these.spellactionbar.ActionbarCastGate;

import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber(modid = SpecsIronsSpellbooks.MOD_ID)
public final class CastGateHandler {

    private CastGateHandler() {
    }

    @SubscribeEvent
    public static void onSpellPreCast(SpellPreCastEvent event) {
        Player player = event.getEntity();
        // The client copy of the event is ignored; the server copy decides the outcome.
        if (player.level().isClientSide) {
            return;
        }

        CastSource source = event.getCastSource();
        // Mob and command casts skip every check below.
        if (source == CastSource.MOB || source == CastSource.COMMAND) {
            return;
        }

        // The actionbar mark is read whatever the cast source is, so a marked cast passes this
        // first check from any source.
        boolean fromActionbar = ActionbarCastGate.isMarked(player);
        // SWORD casts pass only while imbued weapon casting is enabled in config.
        boolean fromImbuedWeapon = source == CastSource.SWORD && SpecsModConfig.allowImbuedWeaponCasting();
        if (!fromActionbar && !fromImbuedWeapon) {
            event.setCanceled(true);
            player.displayClientMessage(
                    Component.translatable("message.specs_irons_spellbooks.cast_use_actionbar")
                            .withStyle(ChatFormatting.RED),
                    true);
            return;
        }

        ResourceLocation spellId = ResourceLocation.tryParse(event.getSpellId());
        // An unparseable id cancels the cast silently, with no message.
        if (spellId == null) {
            event.setCanceled(true);
            return;
        }

        AbstractSpell spell = SpellRegistry.getSpell(spellId);
        // The weapon path takes precedence even when the player is also marked by the actionbar.
        // It requires only catalog listing, skips the unlock and tier checks, and returns here
        // whether or not it cancels.
        if (fromImbuedWeapon) {
            if (!SpellCatalog.isListed(spell)) {
                event.setCanceled(true);
                player.displayClientMessage(
                        Component.translatable("message.specs_irons_spellbooks.cast_locked")
                                .withStyle(ChatFormatting.RED),
                        true);
            }
            return;
        }

        SpellUnlockData unlocks = player.getData(SpellUnlockAttachments.UNLOCKS.get());
        if (!SpellCatalog.canAccess(spell, unlocks)) {
            event.setCanceled(true);
            player.displayClientMessage(
                    Component.translatable("message.specs_irons_spellbooks.cast_locked")
                            .withStyle(ChatFormatting.RED),
                    true);
            return;
        }

        // Prefer the base level recorded by the actionbar over the event's (possibly boosted) level
        int unlockedTier = unlocks.getUnlockedTier(spell.getSpellResource());
        int baseLevel = ActionbarCastGate.getBaseSpellLevel(player);
        int requestedTier = baseLevel > 0 ? baseLevel : event.getSpellLevel();
        if (requestedTier > unlockedTier) {
            event.setCanceled(true);
            player.displayClientMessage(
                    Component.translatable("message.specs_irons_spellbooks.cast_locked")
                            .withStyle(ChatFormatting.RED),
                    true);
        }
    }
}
