// Stand-in for Minecraft's ChatFormatting: the sixteen text colours and RESET.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, RESET;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The colour's name as written in a command or a component's JSON; null when none matches. */
    public static ChatFormatting getByName(String name) {
        for (ChatFormatting formatting : values()) {
            // Exact, case-sensitive match here; Minecraft's lookup lowercases the name first.
            if (formatting.getName().equals(name)) {
                return formatting;
            }
        }
        return null;
    }
}
