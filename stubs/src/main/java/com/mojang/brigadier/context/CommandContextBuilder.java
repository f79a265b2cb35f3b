// Stand-in for Brigadier's CommandContextBuilder: the source, arguments and command a parse found.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.builder.ArgumentBuilder;

import java.util.HashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();
    private Command<S> command;
    private ArgumentBuilder<S, ?> node;
    private ArgumentBuilder<S, ?> parent;
    private int nodeStart;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public void withArgument(String name, Object value) { arguments.put(name, value); }
    public void withCommand(Command<S> command) { this.command = command; }
    /**
     * Brigadier keeps every parsed node with its range; this keeps only the last node, its parent
     * and start, for suggestions.
     */
    public void withNode(ArgumentBuilder<S, ?> node, ArgumentBuilder<S, ?> parent, int nodeStart) {
        this.node = node;
        this.parent = parent;
        this.nodeStart = nodeStart;
    }

    public ArgumentBuilder<S, ?> getNode() { return node; }
    public ArgumentBuilder<S, ?> getParent() { return parent; }
    public int getNodeStart() { return nodeStart; }
    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }

    /** Redirected child contexts are not modelled: a parse is always one flat context. */
    public CommandContextBuilder<S> getChild() { return null; }

    public CommandContext<S> build() { return new CommandContext<>(source, Map.copyOf(arguments)); }
}
