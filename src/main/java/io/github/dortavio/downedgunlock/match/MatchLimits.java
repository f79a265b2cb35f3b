/*
 * Checks and normalizes user-supplied match names, team names, end commands and durations against
 * fixed limits before they are stored or sent. Validators return false on null, and sanitizers
 * fall back to a default instead.
 */
package io.github.dortavio.downedgunlock.match;

/** User supplied identifiers and command text are constrained before becoming HUD/network/NBT/scoreboard state. */
public final class MatchLimits {
    public static final int MAX_MATCH_NAME_LENGTH = 64;
    public static final int MAX_TEAM_NAME_LENGTH = 16;
    public static final int MAX_TEAM_COUNT = 32;
    public static final int MAX_END_COMMAND_LENGTH = 2048;
    public static final int MAX_DAMAGE_CREDITS = 1024;
    public static final long MAX_DURATION_SECONDS = 86400L;
    /**
     * At twenty ticks per second this is 86400 * 20 = 1,728,000 ticks.
     */
    public static final long MAX_DURATION_TICKS = MAX_DURATION_SECONDS * 20L;

    private MatchLimits() {
    }

    public static boolean isValidMatchName(String value) {
        if (value == null) return false;
        String trimmed = value.trim();
        return !trimmed.isEmpty()
                && trimmed.length() <= MAX_MATCH_NAME_LENGTH
                && trimmed.chars().noneMatch(c -> Character.isISOControl(c) || c == 0x00A7);
    }

    public static String sanitizeMatchName(String value) {
        // Only the trimmed form is checked and returned; null, blank, too long or
        // control-character input gives the name "Match".
        return isValidMatchName(value) ? value.trim() : "Match";
    }

    public static boolean isValidTeamName(String value) {
        return value != null
                && !value.isBlank()
                && value.length() <= MAX_TEAM_NAME_LENGTH
                && value.chars().noneMatch(c -> Character.isWhitespace(c) || Character.isISOControl(c));
    }

    public static boolean isValidEndCommand(String value) {
        return value != null
                && value.length() <= MAX_END_COMMAND_LENGTH
                && value.chars().noneMatch(Character::isISOControl);
    }

    public static String sanitizeEndCommand(String value) {
        if (value == null) return "";
        String normalized = value.trim();
        // One leading slash is stripped and the rest trimmed again, so " / say hi " becomes "say
        // hi"; an invalid result becomes an empty string.
        if (normalized.startsWith("/")) normalized = normalized.substring(1).trim();
        return isValidEndCommand(normalized) ? normalized : "";
    }

    public static long clampDurationTicks(long value) {
        // Negative input becomes 0 and anything above 1,728,000 becomes 1,728,000.
        return Math.min(MAX_DURATION_TICKS, Math.max(0L, value));
    }
}
