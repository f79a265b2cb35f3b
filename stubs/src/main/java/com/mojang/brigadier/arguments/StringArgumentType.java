// Stand-in for Brigadier's StringArgumentType: one word, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() { return new StringArgumentType(false); }
    public static StringArgumentType greedyString() { return new StringArgumentType(true); }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        String rest = reader.getRemaining();
        // word() ends only at a space, unlike Brigadier, which also stops at characters such as
        // ':'.
        int end = greedy || rest.indexOf(' ') < 0 ? rest.length() : rest.indexOf(' ');
        reader.setCursor(reader.getCursor() + end);
        return end == 0 ? null : rest.substring(0, end);
    }
}
