// Stand-in for Minecraft's EntityArgument for players: a name, @a, @p or @s, resolved when read.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(Component.literal("No player was found"));
    private static final SimpleCommandExceptionType ONLY_ONE = new SimpleCommandExceptionType(
            Component.literal("Only one player is allowed, but the provided selector allows more than one"));
    private final boolean single;

    private EntityArgument(boolean single) { this.single = single; }

    public static EntityArgument players() { return new EntityArgument(false); }

    public static EntityArgument player() { return new EntityArgument(true); }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        // Minecraft also accepts @e, @r and @n and bracketed selector arguments, but here those
        // are rejected.
        if (token.startsWith("@") && !List.of("@a", "@p", "@s").contains(token))
            throw new CommandSyntaxException(Component.literal("Unknown selector type '" + token + "'"));
        if (single && token.equals("@a")) throw ONLY_ONE.create();
        return token;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        ServerPlayer self = source.getPlayer();
        String token = context.getArgument(name, String.class);
        ServerPlayer one = switch (token) {
            case "@a" -> null;
            case "@s" -> self;
            // Minecraft picks the player nearest the source's position, but this stub takes the
            // source's own player, or else the first player listed.
            case "@p" -> self != null || all.isEmpty() ? self : all.getFirst();
            default -> source.getServer().getPlayerList().getPlayerByName(token);
        };
        List<ServerPlayer> found = token.equals("@a") ? List.copyOf(all) : one == null ? List.of() : List.of(one);
        if (found.isEmpty()) throw NO_PLAYERS.create();
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return getPlayers(context, name).iterator().next();
    }
}
