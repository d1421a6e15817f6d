// Stand-in for Minecraft's CommandSourceStack: who runs a command, its permission level and its feedback.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    /** Every success and failure sent to this source, in order; a player source also gets them in chat. */
    public final List<Component> feedback = new ArrayList<>();
    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public MinecraftServer getServer() { return server; }

    @Nullable
    public ServerPlayer getPlayer() { return player; }

    public String getTextName() { return player == null ? "Server" : player.getName().getString(); }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        tell(text);
        if (!broadcastToOps) return;
        // Unlike Minecraft, this admin echo ignores the sendCommandFeedback and logAdminCommands
        // game rules and has no gray italic styling.
        Component admin = Component.literal("[" + getTextName() + ": " + text.getString() + "]");
        for (ServerPlayer op : server.getPlayerList().getPlayers())
            if (op != player && op.hasPermissions(2)) op.sendSystemMessage(admin);
    }

    public void sendFailure(Component message) { tell(message); }

    private void tell(Component text) {
        feedback.add(text);
        if (player != null) player.sendSystemMessage(text);
    }
}
