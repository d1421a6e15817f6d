// Stand-in for Iron's AlchemistCauldronTile: a fluid tank that melts scrolls dropped in into ink (or burns them).
package io.redspace.ironsspellbooks.block.alchemist_cauldron;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import io.redspace.ironsspellbooks.item.InkItem;
import io.redspace.ironsspellbooks.item.Scroll;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class AlchemistCauldronTile extends BlockEntity {
    public final FluidInventory fluidInventory = new FluidInventory(1000);

    public AlchemistCauldronTile(BlockPos pos, BlockState state) { super(pos, state); }

    /** An item dropped into the cauldron: melted when it is a valid input. */
    public void acceptInput(ItemStack stack) { if (isValidInput(stack)) tryMeltInput(stack); }

    /**
     * Only scrolls count as input in this stub; Iron's cauldron also takes ink and other brewing
     * ingredients.
     */
    public boolean isValidInput(ItemStack stack) { return stack.getItem() instanceof Scroll; }

    /** With 250 mB of water: per the recycle chance, 250 mB of water becomes the scroll's ink, or it burns. */
    public void tryMeltInput(ItemStack stack) {
        if (level == null || level.isClientSide || !(stack.getItem() instanceof Scroll) || !fluidInventory.contains(Tags.Fluids.WATER, 250)) return;
        InkItem ink = getInkFromScroll(stack);
        if (ink != null && Utils.random.nextFloat() < ServerConfigs.SCROLL_RECYCLE_CHANCE.get()) {
            fluidInventory.drain(new FluidStack(Fluids.WATER, 250), IFluidHandler.FluidAction.EXECUTE);
            fluidInventory.fill(new FluidStack(ink.fluid(), 250), IFluidHandler.FluidAction.EXECUTE);
            level.playSound(null, getBlockPos(), SoundEvents.BREWING_STAND_BREW, SoundSource.MASTER, 1f, 1f);
        } else {
            level.playSound(null, getBlockPos(), SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.MASTER, 1f, 1f);
        }
        stack.shrink(1);
        setChanged();
    }

    /** The ink of the scroll spell's rarity at its level, or null. */
    public static InkItem getInkFromScroll(ItemStack stack) {
        if (!ISpellContainer.isSpellContainer(stack)) return null;
        SpellData data = ISpellContainer.get(stack).getSpellAtIndex(0);
        return data == SpellData.EMPTY ? null : InkItem.getInkForRarity(data.getSpell().getRarity(data.getLevel()));
    }

    /** The cauldron's fluids, sharing one capacity. */
    public static class FluidInventory implements IFluidHandler {
        private final List<FluidStack> fluids = new ArrayList<>();
        private final int capacity;

        public FluidInventory(int capacity) { this.capacity = capacity; }

        public int getAmount(Fluid fluid) { return fluids.stream().filter(f -> f.is(fluid)).mapToInt(FluidStack::getAmount).sum(); }

        public boolean contains(TagKey<Fluid> tag, int amount) {
            return fluids.stream().filter(f -> f.getFluid().is(tag)).mapToInt(FluidStack::getAmount).sum() >= amount;
        }

        @Override public int fill(FluidStack resource, FluidAction action) {
            int amount = Math.min(capacity - fluids.stream().mapToInt(FluidStack::getAmount).sum(), resource.getAmount());
            if (amount <= 0 || action.simulate()) return Math.max(0, amount);
            fluids.stream().filter(f -> f.is(resource.getFluid())).findFirst()
                    .ifPresentOrElse(f -> f.grow(amount), () -> fluids.add(resource.copyWithAmount(amount)));
            return amount;
        }

        @Override public FluidStack drain(FluidStack resource, FluidAction action) {
            for (FluidStack f : fluids) {
                if (!f.is(resource.getFluid())) continue;
                int amount = Math.min(f.getAmount(), resource.getAmount());
                if (action.execute()) f.shrink(amount);
                if (f.isEmpty()) fluids.remove(f);
                return resource.copyWithAmount(amount);
            }
            return FluidStack.EMPTY;
        }
    }
}
