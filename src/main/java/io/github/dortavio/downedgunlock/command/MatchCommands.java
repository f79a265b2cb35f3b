/*
 * Implements the match subcommands: each handler reads or changes the persisted MatchSavedData for
 * the source's m_81377_() value, or hands off to MatchManager for start, pause, unpause and
 * finish. Every settings change first passes ensureMutable, so MatchManager decides when settings
 * are locked, while the read-only views (status, info, team list) skip that check. Handlers return
 * 1 on success and 0 after reporting an error key through m_81352_. Durations are held in ticks at
 * 20 per second: parseDurationTicks turns typed input into ticks and formatDuration turns ticks
 * back into a clock string.
 */
package io.github.dortavio.downedgunlock.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;

import io.github.dortavio.downedgunlock.match.MatchLimits;
import io.github.dortavio.downedgunlock.match.MatchManager;
import io.github.dortavio.downedgunlock.match.MatchSavedData;

import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

/** The /gunlock match command tree. */
public final class MatchCommands {
    private MatchCommands() {}

    /**
     * Greedy string arguments (the match name and the end command) take the rest of the input
     * line, so they can hold spaces but must be the last node on their branch. Team names use
     * word(), so a name with spaces cannot be typed.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("match")
                .then(Commands.m_82127_("start").executes(MatchCommands::start))
                .then(Commands.m_82127_("pause").executes(MatchCommands::pause))
                .then(Commands.m_82127_("unpause").executes(MatchCommands::unpause))
                .then(Commands.m_82127_("end").executes(MatchCommands::end))
                .then(Commands.m_82127_("status").executes(MatchCommands::status))
                .then(Commands.m_82127_("info").executes(MatchCommands::info))
                .then(Commands.m_82127_("reset-settings").executes(MatchCommands::resetSettings))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82127_("name").then(Commands.m_82129_("name", StringArgumentType.greedyString()).executes(MatchCommands::setName)))
                        .then(Commands.m_82127_("time").then(Commands.m_82129_("duration", StringArgumentType.word()).executes(MatchCommands::setTime)))
                        .then(Commands.m_82127_("end-command").then(Commands.m_82127_("run").then(Commands.m_82129_("command", StringArgumentType.greedyString()).executes(MatchCommands::setEndCommand)))))
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82127_("end-command").executes(MatchCommands::clearEndCommand)))
                .then(Commands.m_82127_("team")
                        .then(Commands.m_82127_("add").then(scoreboardTeamArgument().executes(MatchCommands::addTeam)))
                        .then(Commands.m_82127_("remove").then(configuredTeamArgument().executes(MatchCommands::removeTeam)))
                        .then(Commands.m_82127_("list").executes(MatchCommands::listTeams))
                        .then(Commands.m_82127_("clear").executes(MatchCommands::clearTeams)));
    }

    /**
     * The suggestions list the scoreboard's existing team names, but they do not restrict what may
     * be typed; addTeam still looks the name up and rejects unknown teams.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> scoreboardTeamArgument() {
        return Commands.m_82129_("team", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                        context.getSource().m_81377_().m_129896_().m_83491_().stream()
                                .map(PlayerTeam::m_5758_),
                        builder));
    }

    /**
     * Suggests only teams already in the saved configuration, so tab completion for removal offers
     * names that removeConfiguredTeam can match.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> configuredTeamArgument() {
        return Commands.m_82129_("team", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(
                        MatchSavedData.get(context.getSource().m_81377_()).configuredTeams(),
                        builder));
    }

    /**
     * Checks run in order: MatchManager's own start checks first, then the saved end command is
     * parsed again. A command that parsed when it was set may not parse now, and starting would
     * otherwise lead to a failing end command later.
     */
    private static int start(CommandContext<CommandSourceStack> context) {
        String error = MatchManager.validateStart(context.getSource().m_81377_());
        if (error != null) {
            // A missing-team error carries the team name after the first colon, for example
            // "...missing_team:red" yields "red". That name fills the translation argument; any
            // other error string is used directly as a key.
            if (error.startsWith("command.downedgunlock.match.error.missing_team:")) {
                context.getSource().m_81352_(Component.m_237110_(
                        "command.downedgunlock.match.error.missing_team",
                        error.substring(error.indexOf(':') + 1)));
            } else {
                context.getSource().m_81352_(Component.m_237115_(error));
            }
            return 0;
        }
        String endCommand = MatchSavedData.get(context.getSource().m_81377_()).configuredEndCommand();
        if (!endCommand.isBlank() && !validCommand(context.getSource(), endCommand)) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.invalid_command"));
            return 0;
        }
        MatchManager.start(context.getSource().m_81377_());
        return 1;
    }

    /**
     * MatchManager.pause returns false when there is no running match to pause, and the handler
     * turns that into the not_running error.
     */
    private static int pause(CommandContext<CommandSourceStack> context) {
        if (!MatchManager.pause(context.getSource().m_81377_())) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.not_running"));
            return 0;
        }
        return 1;
    }

    private static int unpause(CommandContext<CommandSourceStack> context) {
        if (!MatchManager.unpause(context.getSource().m_81377_())) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.not_paused"));
            return 0;
        }
        return 1;
    }

    /**
     * Ending by command passes FinishReason.MANUAL; a false result means no match was active.
     */
    private static int end(CommandContext<CommandSourceStack> context) {
        if (!MatchManager.finish(context.getSource().m_81377_(), MatchManager.FinishReason.MANUAL)) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.not_active"));
            return 0;
        }
        return 1;
    }

    /**
     * An inactive match prints a single line and still counts as success, since asking for status
     * is never an error.
     */
    private static int status(CommandContext<CommandSourceStack> context) {
        MatchSavedData data = MatchSavedData.get(context.getSource().m_81377_());
        if (!data.active()) {
            context.getSource().m_288197_(() -> Component.m_237115_("command.downedgunlock.match.status.inactive"), false);
            return 1;
        }
        // A configured duration of 0 means unlimited, so the clock counts up from elapsed ticks;
        // otherwise it shows the remaining ticks. The same test picks the matching hud label
        // below.
        String time = formatDuration(data.durationTicks() == 0 ? data.elapsedTicks() : data.remainingTicks());
        context.getSource().m_288197_(() -> Component.m_237110_(
                data.paused() ? "command.downedgunlock.match.status.paused" : "command.downedgunlock.match.status.running",
                data.activeName(),
                data.durationTicks() == 0
                        ? Component.m_237110_("hud.downedgunlock.match.elapsed", time)
                        : Component.m_237110_("hud.downedgunlock.match.remaining", time)), false);
        // Each team's kill count from scores() is sent as its own message line.
        data.scores().forEach((team, kills) -> context.getSource().m_288197_(() ->
                Component.m_237110_("command.downedgunlock.match.score", team, kills), false));
        return 1;
    }

    /**
     * Shows the configured settings, not those of a running match: a 0 duration reads as
     * unlimited, and an empty team list or blank end command reads as "-".
     */
    private static int info(CommandContext<CommandSourceStack> context) {
        MatchSavedData data = MatchSavedData.get(context.getSource().m_81377_());
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.match.info.name", data.configuredName()), false);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.match.info.time",
                data.configuredDurationTicks() == 0
                        ? Component.m_237115_("command.downedgunlock.match.unlimited")
                        : formatDuration(data.configuredDurationTicks())), false);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.match.info.teams",
                data.configuredTeams().isEmpty() ? "-" : String.join(", ", data.configuredTeams())), false);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.match.info.end_command",
                data.configuredEndCommand().isBlank() ? "-" : data.configuredEndCommand()), false);
        return 1;
    }

    /**
     * The name is trimmed before validation, so surrounding spaces are neither checked nor stored.
     */
    private static int setName(CommandContext<CommandSourceStack> context) {
        if (!ensureMutable(context)) {
            return 0;
        }
        String name = StringArgumentType.getString(context, "name").trim();
        if (!validMatchName(name)) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.invalid_name"));
            return 0;
        }
        MatchSavedData.get(context.getSource().m_81377_()).setConfiguredName(name);
        context.getSource().m_288197_(() -> Component.m_237110_("command.downedgunlock.match.set.name", name), true);
        return 1;
    }

    /**
     * A null result means the input was rejected. 0 is accepted and stored as an unlimited
     * duration, which the confirmation reports as unlimited instead of "00:00".
     */
    private static int setTime(CommandContext<CommandSourceStack> context) {
        if (!ensureMutable(context)) {
            return 0;
        }
        String input = StringArgumentType.getString(context, "duration");
        Long ticks = parseDurationTicks(input);
        if (ticks == null) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.invalid_time"));
            return 0;
        }
        MatchSavedData.get(context.getSource().m_81377_()).setConfiguredDurationTicks(ticks);
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.match.set.time",
                ticks == 0
                        ? Component.m_237115_("command.downedgunlock.match.unlimited")
                        : formatDuration(ticks)), true);
        return 1;
    }

    /**
     * One leading slash is dropped so "/say hi" and "say hi" store the same text. The command must
     * pass both MatchLimits' own check and a dispatcher parse before it is saved.
     */
    private static int setEndCommand(CommandContext<CommandSourceStack> context) {
        if (!ensureMutable(context)) {
            return 0;
        }
        String command = StringArgumentType.getString(context, "command").trim();
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        if (command.isBlank() || !MatchLimits.isValidEndCommand(command)) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.invalid_command"));
            return 0;
        }
        if (!validCommand(context.getSource(), command)) {
            context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.invalid_command"));
            return 0;
        }
        MatchSavedData.get(context.getSource().m_81377_()).setConfiguredEndCommand(command);
        // command is reassigned above, so it is not effectively final; this copy is what lets the
        // lambda capture it.
        String saved = command;
        context.getSource().m_288197_(() -> Component.m_237110_("command.downedgunlock.match.set.end_command", saved), true);
        return 1;
    }

    private static int clearEndCommand(CommandContext<CommandSourceStack> context) {
        if (!ensureMutable(context)) {
            return 0;
        }
        // An empty string is what the other code treats as "no end command", because start and
        // info test isBlank().
        MatchSavedData.get(context.getSource().m_81377_()).setConfiguredEndCommand("");
        context.getSource().m_288197_(() -> Component.m_237115_("command.downedgunlock.match.clear.end_command"), true);
        return 1;
    }

    /**
     * The name must match an existing scoreboard team, and the stored form is that team's own
     * m_5758_() value rather than the typed text.
     */
    private static int addTeam(CommandContext<CommandSourceStack> context) {
        if (!ensureMutable(context)) {
            return 0;
        }
        String teamName = StringArgumentType.getString(context, "team");
        PlayerTeam team = context.getSource().m_81377_().m_129896_().m_83489_(teamName);
        if (team == null) {
            context.getSource().m_81352_(Component.m_237110_(
                    "command.downedgunlock.match.error.missing_team", teamName));
            return 0;
        }
        MatchSavedData data = MatchSavedData.get(context.getSource().m_81377_());
        // The count limit is checked before the duplicate check, so re-adding a team already in a
        // full list reports too_many_teams and not team_already_added.
        if (data.configuredTeams().size() >= MatchLimits.MAX_TEAM_COUNT) {
            context.getSource().m_81352_(Component.m_237110_(
                    "command.downedgunlock.match.error.too_many_teams", MatchLimits.MAX_TEAM_COUNT));
            return 0;
        }
        if (!data.addConfiguredTeam(team.m_5758_())) {
            context.getSource().m_81352_(Component.m_237110_(
                    "command.downedgunlock.match.error.team_already_added", teamName));
            return 0;
        }
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.match.team.added", teamName), true);
        return 1;
    }

    /**
     * The typed name is passed straight to removeConfiguredTeam; a false result means it was not
     * in the configured list.
     */
    private static int removeTeam(CommandContext<CommandSourceStack> context) {
        if (!ensureMutable(context)) {
            return 0;
        }
        String teamName = StringArgumentType.getString(context, "team");
        if (!MatchSavedData.get(context.getSource().m_81377_()).removeConfiguredTeam(teamName)) {
            context.getSource().m_81352_(Component.m_237110_(
                    "command.downedgunlock.match.error.team_not_configured", teamName));
            return 0;
        }
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.match.team.removed", teamName), true);
        return 1;
    }

    /**
     * This is read-only, so unlike the other team subcommands it skips ensureMutable and works
     * while settings are locked.
     */
    private static int listTeams(CommandContext<CommandSourceStack> context) {
        List<String> teams = MatchSavedData.get(context.getSource().m_81377_()).configuredTeams();
        context.getSource().m_288197_(() -> Component.m_237110_(
                "command.downedgunlock.match.info.teams",
                teams.isEmpty() ? "-" : String.join(", ", teams)), false);
        return 1;
    }

    private static int clearTeams(CommandContext<CommandSourceStack> context) {
        if (!ensureMutable(context)) {
            return 0;
        }
        MatchSavedData.get(context.getSource().m_81377_()).clearConfiguredTeams();
        context.getSource().m_288197_(() -> Component.m_237115_("command.downedgunlock.match.team.cleared"), true);
        return 1;
    }

    /**
     * Replaces the saved settings through resetSettingsToConfig, still subject to the same lock as
     * every other setter.
     */
    private static int resetSettings(CommandContext<CommandSourceStack> context) {
        if (!ensureMutable(context)) {
            return 0;
        }
        MatchSavedData.get(context.getSource().m_81377_()).resetSettingsToConfig();
        context.getSource().m_288197_(() -> Component.m_237115_("command.downedgunlock.match.settings_reset"), true);
        return 1;
    }

    /**
     * This is the single gate for every setter: when MatchManager reports settings as not mutable,
     * it reports settings_locked and the caller returns 0 without changing anything.
     */
    private static boolean ensureMutable(CommandContext<CommandSourceStack> context) {
        if (MatchManager.settingsMutable(context.getSource().m_81377_())) {
            return true;
        }
        context.getSource().m_81352_(Component.m_237115_("command.downedgunlock.match.error.settings_locked"));
        return false;
    }

    private static boolean validMatchName(String name) {
        return MatchLimits.isValidMatchName(name);
    }

    /**
     * Walks the context and its child contexts, because after a redirect (such as an execute
     * chain) the runnable command sits on a child rather than on the root context.
     */
    private static boolean hasExecutableCommand(CommandContextBuilder<CommandSourceStack> context) {
        for (var current = context; current != null; current = current.getChild()) {
            if (current.getCommand() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text is parsed with the dispatcher from m_129892_() against a source built by
     * m_129893_().m_81325_(2), not the caller's own source. It counts as valid only if the whole
     * input was consumed (no unread trailing text) and the parse reached a node that has a command
     * to run.
     */
    private static boolean validCommand(CommandSourceStack source, String command) {
        var parse = source.m_81377_().m_129892_().m_82094_()
                .parse(command, source.m_81377_().m_129893_().m_81325_(2));
        return !parse.getReader().canRead() && hasExecutableCommand(parse.getContext());
    }

    /**
     * Input is lowercased, so "5M" and "5m" are equal. Only "0", or a positive integer followed by
     * s, m or h, is accepted; anything else returns null.
     */
    private static Long parseDurationTicks(String input) {
        String value = input.toLowerCase(Locale.ROOT);
        if (value.equals("0")) {
            return 0L;
        }
        // A single character other than "0" can't hold both a number and a unit, for example "m"
        // or "5".
        if (value.length() < 2) {
            return null;
        }
        char unit = value.charAt(value.length() - 1);
        // The multiplier converts the unit to seconds, for example "90s" gives 90 and "2h" gives 2
        // × 3600 = 7200.
        long multiplier = switch (unit) {
            case 's' -> 1L;
            case 'm' -> 60L;
            case 'h' -> 3600L;
            default -> -1L;
        };
        if (multiplier < 0) {
            return null;
        }
        try {
            // Long.parseLong also accepts a leading sign, so "+5m" parses as 5. Negative numbers
            // and zero written as "0s" or "00m" are turned away by the amount check below.
            long amount = Long.parseLong(value.substring(0, value.length() - 1));
            // multiplyExact throws on overflow instead of wrapping, and the catch below turns that
            // into a rejection. The seconds must also stay within
            // MatchLimits.MAX_DURATION_SECONDS.
            long seconds = Math.multiplyExact(amount, multiplier);
            if (amount <= 0 || seconds > MatchLimits.MAX_DURATION_SECONDS) {
                return null;
            }
            // There are 20 ticks per second, so "2h" becomes 7200 × 20 = 144000 ticks.
            return seconds * 20L;
        } catch (ArithmeticException | NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Ticks are rounded up to whole seconds, so 21 ticks shows as 2 seconds and a timer never
     * reads 00:00 while any tick remains. Negative input is clamped to 0; for example -40 gives
     * -21 / 20 = -1, which becomes 0.
     */
    public static String formatDuration(long ticks) {
        long seconds = Math.max(0, (ticks + 19) / 20);
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long remainder = seconds % 60;
        // Hours appear only when non-zero: 3725 seconds gives "1:02:05", while 125 seconds gives
        // "02:05".
        return hours > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, remainder)
                : String.format(Locale.ROOT, "%02d:%02d", minutes, remainder);
    }
}
