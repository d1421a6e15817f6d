/*
 * Gives each Player entity a lazily created SpellUnlockData through a Forge capability, and keeps
 * that data when the player entity is replaced. The attach handler adds a Provider to every
 * Player, get() reads the data through the UNLOCKS token, and the Provider passes NBT saving and
 * loading to the data object. On clone, the original's capabilities are revived, its data is
 * copied into the new entity, and the original is invalidated again.
 */
package com.fenlatro.irons_spellbooks.unlock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Capability boilerplate for {@link SpellUnlockData}.
 */
public final class SpellUnlockCapabilities {
    /**
     * The token resolves the capability from its generic type, SpellUnlockData, which
     * registerCapabilities must register.
     */
    public static final Capability<SpellUnlockData> UNLOCKS =
            CapabilityManager.get(new CapabilityToken<>() {
            });

    public static final ResourceLocation UNLOCKS_ID =
            new ResourceLocation("specs_irons_spellbooks", "spell_unlocks");

    private SpellUnlockCapabilities() {
    }

    /**
     * Throws instead of returning null, so callers may assume the data exists; attachCapabilities
     * adds it to any Player.
     */
    public static SpellUnlockData get(Player player) {
        return player.getCapability(UNLOCKS)
                .orElseThrow(() -> new IllegalStateException("SpellUnlock capability missing for " + player.getScoreboardName()));
    }

    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.register(SpellUnlockData.class);
    }

    @Mod.EventBusSubscriber(modid = "specs_irons_spellbooks")
    public static final class Events {
        private Events() {
        }

        @SubscribeEvent
        public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
            if (event.getObject() instanceof Player) {
                event.addCapability(UNLOCKS_ID, new Provider());
            }
        }

        @SubscribeEvent
        public static void onPlayerClone(PlayerEvent.Clone event) {
            // The original's capabilities may already be invalidated, which would leave
            // getCapability empty and lose the data, so they are revived before reading.
            event.getOriginal().reviveCaps();
            event.getOriginal().getCapability(UNLOCKS).ifPresent(oldCap -> {
                SpellUnlockData oldData = (SpellUnlockData) oldCap;
                event.getEntity().getCapability(UNLOCKS).ifPresent(newCap ->
                        ((SpellUnlockData) newCap).copyFrom(oldData));
            });
            // Puts the original back in its invalidated state once the copy is done.
            event.getOriginal().invalidateCaps();
        }
    }

    public static final class Provider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
        private SpellUnlockData data;
        /**
         * One shared LazyOptional means every lookup returns the same data object, and that object
         * is built only on first use.
         */
        private final LazyOptional<SpellUnlockData> optional = LazyOptional.of(this::getOrCreate);

        private SpellUnlockData getOrCreate() {
            if (data == null) {
                data = new SpellUnlockData();
            }
            return data;
        }

        @Nonnull
        @Override
        public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
            // orEmpty hands out optional only when cap is UNLOCKS, and an empty optional for any
            // other capability.
            return UNLOCKS.orEmpty(cap, optional);
        }

        @Override
        public CompoundTag serializeNBT() {
            return getOrCreate().serializeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            // Loading through getOrCreate fills the same instance that the LazyOptional hands out
            // later.
            getOrCreate().deserializeNBT(nbt);
        }
    }
}
