// Stand-in for Brigadier's ArgumentBuilder; here the built tree is made of the builders themselves.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    /** Reads this node off the line into the context; false when it does not match. */
    public abstract boolean parse(StringReader reader, CommandContextBuilder<S> context);

    public T then(ArgumentBuilder<S, ?> argument) {
        // A second child with the same name is kept beside the first; Brigadier's tree merges
        // them.
        children.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** Literals are tried before arguments, as Brigadier does. */
    public List<ArgumentBuilder<S, ?>> getChildren() {
        List<ArgumentBuilder<S, ?>> ordered = new ArrayList<>(children);
        ordered.sort((a, b) -> Boolean.compare(a instanceof RequiredArgumentBuilder, b instanceof RequiredArgumentBuilder));
        return ordered;
    }

    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
}
