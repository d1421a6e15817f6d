package com.fenlatro.irons_spellbooks.mixin;

import com.fenlatro.irons_spellbooks.item.CodexPageItem;
import com.fenlatro.irons_spellbooks.util.ScrollToCodexPage;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.block.alchemist_cauldron.AlchemistCauldronTile;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.item.InkItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the Alchemist Cauldron accept a recyclable {@link CodexPageItem} like a spell scroll:
 * it can be dropped in and melted down into ink, or burned, according to the scroll recycle chance.
 *
 * <p>A melted page costs 250mB of water and yields 250mB of the ink matching the spell's
 * rarity through {@link io.redspace.ironsspellbooks.item.InkItem#getInkForRarity}.
 */
@Mixin(AlchemistCauldronTile.class)
public class AlchemistCauldronTileMixin {

    /** Lets the cauldron accept recyclable codex pages as input. */
    @Inject(method = "isValidInput", at = @At("HEAD"), cancellable = true)
    private void specs$acceptCodexPage(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // A recyclable page counts as valid input; for any other stack the original check runs
        // unchanged.
        if (ScrollToCodexPage.isRecyclableCodexPage(stack)) {
            cir.setReturnValue(true);
        }
    }

    /** Melts a codex page into the ink of its spell's rarity. */
    @Inject(method = "tryMeltInput", at = @At("HEAD"), cancellable = true)
    private void specs$meltCodexPage(ItemStack stack, CallbackInfo ci) {
        if (!ScrollToCodexPage.isRecyclableCodexPage(stack)) {
            return; // not ours -> fall through to the original method
        }
        // The double cast is needed because the mixin class is not a subtype of the tile at
        // compile time; at runtime this object is the tile.
        AlchemistCauldronTile self = (AlchemistCauldronTile) (Object) this;
        // Cancelling on the client stops the original melt logic from running there too; only the
        // server changes fluids and the stack.
        if (self.getLevel() == null || self.getLevel().isClientSide) {
            ci.cancel(); // client: do nothing, server does the work
            return;
        }
        // Without 250mB of water this returns without cancelling, so the original method still
        // runs for the page.
        if (!self.fluidInventory.contains(Tags.Fluids.WATER, 250)) {
            return;
        }
        // A page whose spell can't be resolved also falls through to the original method.
        InkItem ink = inkFromCodexPage(stack);
        if (ink == null) {
            return;
        }
        // A chance of 1.0 always succeeds, since nextFloat is below 1; a chance of 0 always burns
        // the page.
        boolean success = Utils.random.nextFloat() < ServerConfigs.SCROLL_RECYCLE_CHANCE.get();
        if (success) {
            // Draining first frees 250mB before the ink is filled in.
            self.fluidInventory.drain(new FluidStack(Fluids.WATER, 250), IFluidHandler.FluidAction.EXECUTE);
            self.fluidInventory.fill(new FluidStack(ink.fluid(), 250), IFluidHandler.FluidAction.EXECUTE);
            self.getLevel().playSound(null, self.getBlockPos(), SoundEvents.BREWING_STAND_BREW, SoundSource.MASTER, 1f, 1f);
        } else {
            self.getLevel().playSound(null, self.getBlockPos(), SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.MASTER, 1f, 1f);
        }
        // The page is used up whether it melted or burned.
        stack.shrink(1);
        self.setChanged();
        // Cancelling keeps the original method from processing the same stack again.
        ci.cancel();
    }

    /** Returns the ink for a codex page when the cauldron asks which ink a stack yields. */
    @Inject(method = "getInkFromScroll", at = @At("HEAD"), cancellable = true)
    private static void specs$inkFromCodexPage(ItemStack stack, CallbackInfoReturnable<InkItem> cir) {
        // For a null result the original lookup runs unchanged.
        InkItem ink = inkFromCodexPage(stack);
        if (ink != null) {
            cir.setReturnValue(ink);
        }
    }

    /** The ink item matching the rarity of the spell on the page at level 1, or {@code null}. */
    private static InkItem inkFromCodexPage(ItemStack stack) {
        if (!(stack.getItem() instanceof CodexPageItem)) {
            return null;
        }
        ResourceLocation spellId = CodexPageItem.getSpellId(stack);
        // A page without a spell id, or with an id missing from the registry, yields no ink.
        AbstractSpell spell = spellId == null ? null : SpellRegistry.getSpell(spellId);
        // The rarity is always taken at level 1, whatever the spell's level.
        return spell == null ? null : InkItem.getInkForRarity(spell.getRarity(1));
    }
}
