// Stand-in for Minecraft's ServerPlayer: its server, connection, menus, permission and the messages it got.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    /** Set by a linked client: told when a menu opens or closes on the server. */
    public static BiConsumer<ServerPlayer, AbstractContainerMenu> MENU_OPEN_HOOK;
    public static Consumer<ServerPlayer> MENU_CLOSE_HOOK;
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** Chat lines and action-bar texts the player received, in order. */
    public final List<Component> chatMessages = new ArrayList<>();
    public final List<Component> actionBarMessages = new ArrayList<>();
    public int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    /**
     * Stores the message in a list instead of sending a chat packet, as Minecraft does.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    /**
     * Reads the public permissionLevel field; Minecraft looks the level up from the server's
     * operator list.
     */
    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, permissionLevel); }

    /** Title of the last menu opened, for a linked client's screen. */
    public Component menuTitle = Component.empty();

    /**
     * Sends no open-screen packet to the client, unlike Minecraft's ServerPlayer.
     */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        menuTitle = provider.getDisplayName();
        if (MENU_OPEN_HOOK != null) MENU_OPEN_HOOK.accept(this, menu);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        if (MENU_CLOSE_HOOK != null) MENU_CLOSE_HOOK.accept(this);
    }
}
