// Stand-in for Brigadier's ArgumentBuilder; the builders double as the command tree's nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    protected ArgumentBuilder(String name) { this.name = name; }

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }

    /**
     * Children with the same name are both kept here; real Brigadier merges them into one node.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return self(); }

    public T requires(Predicate<S> requirement) { this.requirement = requirement; return self(); }

    public T executes(Command<S> command) { this.command = command; return self(); }

    public String getName() { return name; }

    public List<ArgumentBuilder<S, ?>> getChildren() { return children; }

    public boolean canUse(S source) { return requirement.test(source); }

    public Command<S> getCommand() { return command; }
}
