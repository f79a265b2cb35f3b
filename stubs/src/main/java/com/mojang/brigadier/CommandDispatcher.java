// Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes that parses a
// line for a source (honouring each node's requirement), runs its command and lists suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        ArgumentBuilder<S, ?> node = root;
        ArgumentBuilder<S, ?> parent = root;
        int nodeStart = 0;
        while (reader.canRead()) {
            int start = reader.getCursor();
            ArgumentBuilder<S, ?> next = null;
            // The first matching child wins, whereas Brigadier parses every child the source may
            // use and keeps the best result.
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                reader.setCursor(start);
                if (child.getRequirement().test(source) && child.parse(reader, context)
                        && (!reader.canRead() || command.charAt(reader.getCursor()) == ' ')) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            parent = node;
            node = next;
            nodeStart = start;
            context.withCommand(node.getCommand());
            if (reader.canRead()) {
                reader.setCursor(reader.getCursor() + 1);
                if (!reader.canRead()) {
                    reader.setCursor(reader.getCursor() - 1);
                    break;
                }
            }
        }
        context.withNode(node, parent, nodeStart);
        return new ParseResults<>(context, reader);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            throw new CommandSyntaxException(parse.getContext().getNode() == root
                    ? "Unknown command" : "Incorrect argument for command", reader.getString(), reader.getCursor());
        }
        if (parse.getContext().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        }
        return parse.getContext().getCommand().run(parse.getContext().build());
    }

    /** Suggestions for the word the line ends in, from the node the words before it reach. */
    @SuppressWarnings("unchecked")
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = parse.getReader().getCursor();
        CommandContextBuilder<S> context = parse.getContext();
        ArgumentBuilder<S, ?> node = context.getNode();
        if (!parse.getReader().canRead() && node != root) {
            // The line ends inside the last node: suggest alternatives for that word.
            start = context.getNodeStart();
            node = context.getParent();
        } else if (start < input.length() && input.charAt(start) == ' ') {
            start++;
        }
        List<String> found = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (!child.getRequirement().test(context.getSource())) {
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            try {
                if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                    found.addAll(((RequiredArgumentBuilder<S, ?>) argument).getSuggestionsProvider()
                            .getSuggestions(context.build(), builder).join().getList());
                } else if (child instanceof LiteralArgumentBuilder<?> literal
                        && literal.getLiteral().startsWith(builder.getRemaining())) {
                    found.add(literal.getLiteral());
                }
            } catch (CommandSyntaxException ignored) {
            }
        }
        // Brigadier sorts merged suggestions and gives each a range; here they are bare texts in
        // child order, literals first.
        return CompletableFuture.completedFuture(new Suggestions(found));
    }
}
