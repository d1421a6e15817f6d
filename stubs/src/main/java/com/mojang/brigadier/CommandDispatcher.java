// Stand-in for Brigadier's CommandDispatcher: runs and completes space-separated lines through the tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Arrays;
import java.util.List;
import net.minecraft.network.chat.Component;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN =
            new SimpleCommandExceptionType(Component.literal("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType INCORRECT =
            new SimpleCommandExceptionType(Component.literal("Incorrect argument for command"));
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Returns the builder itself; real Brigadier returns the built LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    /** Runs a whole line (no leading slash); nodes the source may not use count as absent. */
    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> ctx = new CommandContext<>(source);
        // Tokens come from splitting on single spaces, so quoted strings, redirects and forks,
        // which real Brigadier supports, do not exist here.
        ArgumentBuilder<S, ?> node = walk(Arrays.asList(line.split(" ")), ctx);
        if (node.getCommand() == null) throw UNKNOWN.create();
        return node.getCommand().run(ctx);
    }

    /** Completions for the last (possibly empty) token of a partial line. */
    @SuppressWarnings("unchecked")
    public Suggestions getCompletionSuggestions(String line, S source) {
        // Works synchronously on a raw line; real Brigadier completes a ParseResults into a
        // CompletableFuture.
        int cut = line.lastIndexOf(' ');
        SuggestionsBuilder builder = new SuggestionsBuilder(line.substring(cut + 1));
        CommandContext<S> ctx = new CommandContext<>(source);
        try {
            List<String> done = cut < 0 ? List.of() : Arrays.asList(line.substring(0, cut).split(" "));
            for (ArgumentBuilder<S, ?> child : walk(done, ctx).getChildren()) {
                if (!child.canUse(source)) continue;
                if (child instanceof RequiredArgumentBuilder) {
                    var provider = ((RequiredArgumentBuilder<S, ?>) child).getSuggestionsProvider();
                    if (provider != null) provider.getSuggestions(ctx, builder);
                } else if (child.getName().startsWith(builder.getRemaining())) {
                    builder.suggest(child.getName());
                }
            }
        } catch (CommandSyntaxException ignored) {
        }
        return builder.build();
    }

    private ArgumentBuilder<S, ?> walk(List<String> tokens, CommandContext<S> ctx) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String token : tokens) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (ArgumentBuilder<S, ?> child : node.getChildren())
                if (child.canUse(ctx.getSource()) && !(child instanceof RequiredArgumentBuilder) && child.getName().equals(token)) next = child;
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                if (next != null) break;
                if (child.canUse(ctx.getSource()) && child instanceof RequiredArgumentBuilder<?, ?> arg) {
                    try {
                        ctx.putArgument(arg.getName(), arg.getType().parse(token));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        if (error == null) error = e;
                    }
                }
            }
            if (next == null) throw error != null ? error : (node == root ? UNKNOWN : INCORRECT).create();
            node = next;
        }
        return node;
    }
}
