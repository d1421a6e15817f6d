/*
 * Defines the spell codex page: its SPELL_ID data component names a spell, and using the page
 * records that spell as unlocked in the player's SpellUnlockData attachment. A page is accepted
 * only if its id resolves through SpellRegistry to a spell that SpellCatalog lists. The client
 * only reports success, while the server checks the page, records the unlock, consumes the page
 * and notifies the player. The same id also drives the tooltip.
 */
package com.fenlatro.irons_spellbooks.item;

import com.fenlatro.irons_spellbooks.catalog.SpellCatalog;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockAttachments;
import com.fenlatro.irons_spellbooks.unlock.SpellUnlockData;
import com.fenlatro.irons_spellbooks.unlock.UnlockNetworking;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Right-click to unlock the spell on the page; consumed unless the player can instabuild. */
public class CodexPageItem extends Item {

    public CodexPageItem(Properties properties) {
        super(properties);
    }

    /**
     * Stores spell.getSpellResource(), not any id the caller had, and leaves the page blank when
     * the spell or its resource is null. It needs item registration to have run, since it calls
     * CODEX_PAGE.get().
     */
    public static ItemStack createFor(AbstractSpell spell) {
        ItemStack stack = new ItemStack(ModItems.CODEX_PAGE.get());
        if (spell != null && spell.getSpellResource() != null) {
            stack.set(ModDataComponents.SPELL_ID.get(), spell.getSpellResource());
        }
        return stack;
    }

    /**
     * Resolves the id through SpellRegistry first, so the stored id is whatever the resolved spell
     * reports.
     */
    public static ItemStack createFor(ResourceLocation spellId) {
        return createFor(SpellRegistry.getSpell(spellId));
    }

    public static ResourceLocation getSpellId(ItemStack stack) {
        // Null when the component is unset, which marks a blank page.
        return stack.get(ModDataComponents.SPELL_ID.get());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        ResourceLocation spellId = getSpellId(stack);
        AbstractSpell spell = spellId == null ? null : SpellRegistry.getSpell(spellId);
        // Both a blank page and an unlisted spell are checked here. The warning is sent only on
        // the server side so it appears once, and the stack is returned untouched.
        if (!SpellCatalog.isListed(spell)) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                        Component.translatable("message.specs_irons_spellbooks.codex_page.invalid")
                                .withStyle(ChatFormatting.RED),
                        true);
            }
            return InteractionResultHolder.fail(stack);
        }
        // The client reports success without touching any state; all unlock work below runs on the
        // server.
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.fail(stack);

        SpellUnlockData data = serverPlayer.getData(SpellUnlockAttachments.UNLOCKS.get());
        // An already known spell leaves the page unconsumed.
        if (data.isSpellUnlocked(spellId)) {
            serverPlayer.displayClientMessage(
                    Component.translatable(
                                    "message.specs_irons_spellbooks.codex_page.already",
                                    spell.getDisplayName(serverPlayer))
                            .withStyle(ChatFormatting.YELLOW),
                    true);
            return InteractionResultHolder.fail(stack);
        }

        // The unlock is recorded before applyAccessAndSync runs, and the stack shrinks by one
        // unless the player has instabuild, as in creative mode.
        data.setSpellUnlocked(spellId, true);
        if (!serverPlayer.getAbilities().instabuild) stack.shrink(1);
        UnlockNetworking.applyAccessAndSync(serverPlayer);
        // A null player here plays the sound to everyone nearby, the user included.
        level.playSound(
                null,
                serverPlayer.getX(),
                serverPlayer.getY(),
                serverPlayer.getZ(),
                SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS,
                1.0F,
                1.0F);
        serverPlayer.displayClientMessage(
                Component.translatable("message.specs_irons_spellbooks.codex_page.discovered", spell.getDisplayName(serverPlayer))
                        .withStyle(ChatFormatting.GREEN),
                true);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        ResourceLocation spellId = getSpellId(stack);
        if (spellId == null) {
            tooltip.add(Component.translatable("tooltip.specs_irons_spellbooks.codex_page.blank").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.literal(spellId.toString()).withStyle(ChatFormatting.GOLD));
        }
        tooltip.add(Component.translatable("tooltip.specs_irons_spellbooks.codex_page.use").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.specs_irons_spellbooks.codex_page.cauldron").withStyle(ChatFormatting.DARK_GRAY));
    }
}
