// Stand-in for Minecraft's LocalPlayer: the client's player, mirroring its linked server player (same inventory; XP and abilities copied).
package net.minecraft.client.player;

import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(new ClientLevel(), serverPlayer.getScoreboardName());
        this.serverPlayer = serverPlayer;
        this.inventory = serverPlayer.getInventory();
        sync();
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    /** Copies the server player's XP and abilities. */
    public void sync() {
        experienceLevel = serverPlayer.experienceLevel;
        experienceProgress = serverPlayer.experienceProgress;
        totalExperience = serverPlayer.totalExperience;
        getAbilities().instabuild = serverPlayer.getAbilities().instabuild;
    }

    /** The click as the server gets it: run on its open menu when the ids match, then broadcast. */
    public void sendContainerClick(int containerId, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId != containerId) return;
        menu.clicked(slotId, button, type, serverPlayer);
        menu.broadcastChanges();
    }

    /** Closes the server's matching menu too, then the client's menu and screen. */
    @Override
    public void closeContainer() {
        if (containerMenu != inventoryMenu && serverPlayer.containerMenu.containerId == containerMenu.containerId) {
            serverPlayer.closeContainer();
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    /** Drops happen on the server only. */
    @Nullable
    @Override
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return null; }
}
