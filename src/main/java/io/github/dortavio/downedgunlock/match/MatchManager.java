/*
 * Runs team matches on the server: it starts, pauses, resumes and finishes a match held in
 * MatchSavedData, credits kills to teams from player damage, and pushes MatchStatePacket updates
 * to clients. tick is meant to run once per server tick; it advances the clock, drops stale damage
 * credit, ends the match at the time limit, resyncs every 20 ticks and expires the result HUD.
 * Damage and death hooks feed credit into the saved data, while static maps of last-seen team and
 * bleeding state detect when credit no longer applies. resetRuntime clears this static state
 * between server sessions.
 */
package io.github.dortavio.downedgunlock.match;

import io.github.dortavio.downedgunlock.DownedGunLock;
import io.github.dortavio.downedgunlock.compat.playerrevive.PlayerReviveCompat;
import io.github.dortavio.downedgunlock.config.DownedGunLockConfig;
import io.github.dortavio.downedgunlock.network.MatchStatePacket;
import io.github.dortavio.downedgunlock.network.ModNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.network.PacketDistributor;

/** Server authoritative team match lifecycle, damage credit and terminal result state machine. */
public final class MatchManager {
    /**
     * Last participant team seen per player, with null stored for players outside the match;
     * containsKey tells a stored null apart from a player not yet seen.
     */
    private static final Map<UUID, String> OBSERVED_TEAMS = new HashMap<>();
    /**
     * Last bleeding state seen per player; a change from true to false is used to drop credit.
     */
    private static final Map<UUID, Boolean> OBSERVED_BLEEDING = new HashMap<>();

    private static long serverTick;
    /**
     * Long.MIN_VALUE means no finish since the last start or reset.
     */
    private static long lastFinishTick = Long.MIN_VALUE;
    /**
     * Set while finish is emitting results, so a nested finish, for example from the end command,
     * returns early and starts and settings changes stay blocked.
     */
    private static boolean ending;
    /**
     * Result packet kept after a match ends so players who sync before it expires still get the
     * result HUD.
     */
    private static FinalResult finalResult;

    private MatchManager() {
    }

    public static void tick(MinecraftServer server) {
        // serverTick counts every call, active match or not, so it drives both the 20-tick sync
        // period and result expiry.
        serverTick++;
        MatchSavedData data = MatchSavedData.get(server);
        monitorPlayers(server, data);
        // advanceTick is only called while running; when it reports true, finish runs and the rest
        // of this tick is skipped, since finish already sent the result or a clear packet.
        if (data.running() && data.advanceTick()) {
            finish(server, FinishReason.TIME_LIMIT);
            return;
        }
        if (data.active() && serverTick % 20L == 0L) syncAll(server);
        if (finalResult != null && serverTick >= finalResult.expiresAtTick()) {
            finalResult = null;
            // Clients get a clear packet only if no new match became active meanwhile; otherwise
            // the active HUD has already replaced the result.
            if (!data.active()) sendAll(server, MatchStatePacket.clear());
        }
    }

    /**
     * Returns null when a match may start, otherwise a translation key; the missing-team key is
     * suffixed with ":" and the first team name whose lookup returns null.
     */
    public static String validateStart(MinecraftServer server) {
        MatchSavedData data = MatchSavedData.get(server);
        // Checking ending blocks a start issued from inside the end command of the match being
        // finished.
        if (ending || data.active()) return "command.downedgunlock.match.error.already_active";
        if (data.configuredName().isBlank()) return "command.downedgunlock.match.error.invalid_name";
        if (data.configuredTeams().size() < 2) return "command.downedgunlock.match.error.too_few_teams";
        for (String teamName : data.configuredTeams()) {
            if (server.m_129896_().m_83489_(teamName) == null) {
                return "command.downedgunlock.match.error.missing_team:" + teamName;
            }
        }
        return null;
    }

    public static boolean start(MinecraftServer server) {
        if (validateStart(server) != null) return false;
        // Any lingering result HUD is cleared and lastFinishTick reset, so a finish request right
        // after this start is not mistaken for a duplicate of the previous one.
        clearFinalResult(server);
        lastFinishTick = Long.MIN_VALUE;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.f_8906_.m_9829_(new ClientboundClearTitlesPacket(true));
        }
        MatchSavedData data = MatchSavedData.get(server);
        data.startConfiguredMatch();
        // Observations are rebuilt after the saved data starts the match, because participantTeam
        // reads the new score map.
        OBSERVED_TEAMS.clear();
        OBSERVED_BLEEDING.clear();
        initializeObservations(server, data);
        server.m_6846_().m_240416_(
                Component.m_237110_("message.downedgunlock.match.started", data.activeName()), false);
        syncAll(server);
        return true;
    }

    /**
     * Pausing needs a running match and unpausing a paused one, and both are refused while a
     * finish is in progress.
     */
    public static boolean pause(MinecraftServer server) {
        MatchSavedData data = MatchSavedData.get(server);
        if (ending || !data.running()) return false;
        data.setPaused(true);
        server.m_6846_().m_240416_(
                Component.m_237110_("message.downedgunlock.match.paused", data.activeName()), false);
        syncAll(server);
        return true;
    }

    public static boolean unpause(MinecraftServer server) {
        MatchSavedData data = MatchSavedData.get(server);
        if (ending || !data.paused()) return false;
        data.setPaused(false);
        server.m_6846_().m_240416_(
                Component.m_237110_("message.downedgunlock.match.unpaused", data.activeName()), false);
        syncAll(server);
        return true;
    }

    /** Concurrent natural/manual finish requests are idempotent; only the caller that owns the state transition emits the result and end command. */
    public static boolean finish(MinecraftServer server, FinishReason reason) {
        MatchSavedData data = MatchSavedData.get(server);
        if (ending) return true;
        // With no active match, true is returned only within 100 ticks of the last finish: a
        // finish at tick 500 makes a second request at tick 600 succeed and one at tick 601 fail.
        if (!data.active()) return lastFinishTick != Long.MIN_VALUE && serverTick - lastFinishTick <= 100L;
        ending = true;
        String matchName = data.activeName();
        String endCommand = data.activeEndCommand();
        // Scores are copied and sorted by kills, highest first, before data.finish() runs; this
        // one copy feeds the chat ranking, the title and the result packet.
        List<Map.Entry<String, Integer>> sortedScores = new ArrayList<>(data.scores().entrySet());
        sortedScores.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()));
        // The saved state leaves the active phase before any message goes out, so a nested finish
        // or start sees an inactive match.
        data.finish();
        lastFinishTick = serverTick;
        OBSERVED_TEAMS.clear();
        OBSERVED_BLEEDING.clear();
        try {
            broadcastFinish(server, matchName, reason, sortedScores);
            showFinishTitle(server, sortedScores);
            int resultTicks = DownedGunLockConfig.matchResultHudTicks();
            if (resultTicks > 0) {
                MatchStatePacket packet = resultPacket(server, matchName, sortedScores);
                // Example: finishing at tick 1000 with 200 result ticks keeps the result until
                // tick 1200, when tick clears it.
                finalResult = new FinalResult(packet, serverTick + resultTicks);
                sendAll(server, packet);
            } else {
                finalResult = null;
                sendAll(server, MatchStatePacket.clear());
            }
            // The end command runs last, after the result is shown; ending is still true here, so
            // a command that calls finish again gets true without a second result.
            if (!endCommand.isBlank()) executeEndCommand(server, endCommand);
        } finally {
            // Reset in finally so an exception while broadcasting cannot leave starts and settings
            // blocked.
            ending = false;
        }
        return true;
    }

    public static void onDamage(ServerPlayer victim, DamageSource source, float amount) {
        if (victim == null || amount <= 0.0F) return;
        MinecraftServer server = victim.m_20194_();
        if (server == null) return;
        MatchSavedData data = MatchSavedData.get(server);
        if (!data.running()) return;
        // Damage with no player behind it, or self-inflicted damage, earns no credit.
        ServerPlayer attacker = resolvePlayer(source);
        if (attacker == null || attacker == victim) return;
        String attackerTeam = participantTeam(data, attacker);
        String victimTeam = participantTeam(data, victim);
        // Both sides must be on participating teams and on different ones, so friendly fire never
        // records credit.
        if (attackerTeam == null || victimTeam == null || attackerTeam.equals(victimTeam)) return;
        // Credit is keyed by victim and stores the attacker's and victim's teams at hit time.
        data.recordDamage(victim.m_20148_(), attackerTeam, victimTeam);
    }

    public static void onPlayerDeath(ServerPlayer victim) {
        MinecraftServer server = victim.m_20194_();
        if (server == null) return;
        MatchSavedData data = MatchSavedData.get(server);
        MatchSavedData.DamageCredit credit = data.damageCredit(victim.m_20148_()).orElse(null);
        // Stored credit scores only while the match is running; otherwise it is just discarded
        // below.
        if (data.running() && credit != null) {
            String currentVictimTeam = participantTeam(data, victim);
            // The kill only counts while the victim is still on the team the credit was recorded for.
            if (credit.victimTeam().equals(currentVictimTeam)
                    && data.scores().containsKey(credit.attackerTeam())
                    && !credit.attackerTeam().equals(credit.victimTeam())) {
                data.addKill(credit.attackerTeam());
                syncAll(server);
            }
        }
        // Credit is cleared on every death, scored or not, so one recorded hit can count at most
        // once.
        data.clearDamageCredit(victim.m_20148_());
    }

    public static void onPlayerClone(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        // A cloned player entity starts with no leftover credit and receives a fresh HUD state.
        MatchSavedData.get(server).clearDamageCredit(player.m_20148_());
        sync(player);
    }

    /** Records the player's current team and bleeding state, dropping credit that can no longer apply. */
    public static void onPlayerLogin(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        MatchSavedData data = MatchSavedData.get(server);
        String currentTeam = participantTeam(data, player);
        boolean bleeding = PlayerReviveCompat.isPlayerBleeding(player);
        OBSERVED_TEAMS.put(player.m_20148_(), currentTeam);
        OBSERVED_BLEEDING.put(player.m_20148_(), bleeding);
        // Credit survives login only for a participant who is bleeding or for whom m_21224_ holds;
        // anyone else loses it.
        if (currentTeam == null
                || (!bleeding && !player.m_21224_())) {
            data.clearDamageCredit(player.m_20148_());
        }
        sync(player);
    }

    /**
     * Settings may change only when no match is active and no finish is in progress.
     */
    public static boolean settingsMutable(MinecraftServer server) {
        return !ending && !MatchSavedData.get(server).active();
    }

    public static void sync(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        MatchSavedData data = MatchSavedData.get(server);
        MatchStatePacket packet;
        // Active match state takes precedence, then an unexpired result, then a clear packet.
        if (data.active()) {
            packet = activePacket(server, data);
        } else if (finalResult != null && serverTick < finalResult.expiresAtTick()) {
            packet = finalResult.packet();
        } else {
            packet = MatchStatePacket.clear();
        }
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) sync(player);
    }

    /** Clears all static runtime state so that a new server session starts fresh. */
    public static void resetRuntime() {
        serverTick = 0L;
        lastFinishTick = Long.MIN_VALUE;
        ending = false;
        finalResult = null;
        OBSERVED_TEAMS.clear();
        OBSERVED_BLEEDING.clear();
    }

    private static void monitorPlayers(MinecraftServer server, MatchSavedData data) {
        // Nothing is observed while no match is active; start rebuilds both maps.
        if (!data.active()) return;
        // Credit is dropped when a player leaves or changes team, or recovers from bleeding without dying.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID playerId = player.m_20148_();
            String currentTeam = participantTeam(data, player);
            boolean hadTeamObservation = OBSERVED_TEAMS.containsKey(playerId);
            String previousTeam = OBSERVED_TEAMS.put(playerId, currentTeam);
            // A player seen for the first time keeps credit unless outside the match; a player
            // seen before loses it when the team differs from the last observation.
            if (currentTeam == null || (hadTeamObservation && !Objects.equals(previousTeam, currentTeam))) {
                data.clearDamageCredit(playerId);
            }
            boolean bleeding = PlayerReviveCompat.isPlayerBleeding(player);
            Boolean wasBleeding = OBSERVED_BLEEDING.put(playerId, bleeding);
            // wasBleeding is null for unseen players, so only a real true-to-false change counts.
            if (Boolean.TRUE.equals(wasBleeding) && !bleeding && !player.m_21224_()) {
                data.clearDamageCredit(playerId);
            }
        }
    }

    /**
     * Snapshots every online player so the first match tick compares against real values instead
     * of treating everyone as unseen.
     */
    private static void initializeObservations(MinecraftServer server, MatchSavedData data) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            OBSERVED_TEAMS.put(player.m_20148_(), participantTeam(data, player));
            OBSERVED_BLEEDING.put(player.m_20148_(), PlayerReviveCompat.isPlayerBleeding(player));
        }
    }

    private static ServerPlayer resolvePlayer(DamageSource source) {
        // The causing entity counts first when it is a player; otherwise a projectile as the
        // direct entity yields the player its m_19749_ returns.
        Entity causing = source.m_7639_();
        if (causing instanceof ServerPlayer player) return player;
        Entity direct = source.m_7640_();
        if (direct instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer player) return player;
        return null;
    }

    private static String participantTeam(MatchSavedData data, ServerPlayer player) {
        // The keys of the score map define the participating teams; players on any other team, or
        // on none, get null.
        return player.m_5647_() instanceof PlayerTeam team && data.scores().containsKey(team.m_5758_())
                ? team.m_5758_()
                : null;
    }

    private static MatchStatePacket activePacket(MinecraftServer server, MatchSavedData data) {
        List<MatchStatePacket.TeamScore> scores = data.scores().entrySet().stream()
                .map(entry -> new MatchStatePacket.TeamScore(teamComponent(server, entry.getKey()), entry.getValue()))
                .toList();
        // A duration of 0 marks an untimed match: the flag is true and the clock carries elapsed
        // ticks; otherwise it carries remaining ticks.
        return new MatchStatePacket(
                data.paused() ? MatchStatePacket.Phase.PAUSED : MatchStatePacket.Phase.RUNNING,
                Component.m_237113_(data.activeName()),
                data.durationTicks() == 0L,
                data.durationTicks() == 0L ? data.elapsedTicks() : data.remainingTicks(),
                scores);
    }

    private static MatchStatePacket resultPacket(
            MinecraftServer server,
            String matchName,
            List<Map.Entry<String, Integer>> sortedScores) {
        List<MatchStatePacket.TeamScore> scores = sortedScores.stream()
                .map(entry -> new MatchStatePacket.TeamScore(teamComponent(server, entry.getKey()), entry.getValue()))
                .toList();
        // The result phase carries the scores in sorted order and a zero clock.
        return new MatchStatePacket(MatchStatePacket.Phase.RESULT, Component.m_237113_(matchName), false, 0L, scores);
    }

    private static Component teamComponent(MinecraftServer server, String teamName) {
        PlayerTeam team = server.m_129896_().m_83489_(teamName);
        // Missing teams, and teams whose color is RESET, fall back to white; a missing team shows
        // its raw name.
        ChatFormatting color = team == null ? ChatFormatting.WHITE : team.m_7414_();
        if (color == ChatFormatting.RESET) color = ChatFormatting.WHITE;
        return team == null
                ? Component.m_237113_(teamName).m_130940_(color)
                : team.m_83364_().m_6881_().m_130940_(color);
    }

    private static void broadcastFinish(
            MinecraftServer server,
            String matchName,
            FinishReason reason,
            List<Map.Entry<String, Integer>> sortedScores) {
        server.m_6846_().m_240416_(
                Component.m_237110_(reason == FinishReason.TIME_LIMIT
                        ? "message.downedgunlock.match.time_limit"
                        : "message.downedgunlock.match.ended", matchName), false);
        // Ranks follow competition order: kills 5, 5, 3 give ranks 1, 1, 3, because rank jumps to
        // the list position only when the count changes.
        int previousKills = Integer.MIN_VALUE;
        int rank = 0;
        for (int i = 0; i < sortedScores.size(); i++) {
            Map.Entry<String, Integer> entry = sortedScores.get(i);
            // previousKills is an int, so the Integer is unboxed and the counts compare by value.
            if (entry.getValue() != previousKills) {
                rank = i + 1;
                previousKills = entry.getValue();
            }
            server.m_6846_().m_240416_(
                    Component.m_237110_("message.downedgunlock.match.result_line",
                            rank, teamComponent(server, entry.getKey()), entry.getValue()), false);
        }
    }

    private static void showFinishTitle(MinecraftServer server, List<Map.Entry<String, Integer>> scores) {
        int titleTicks = DownedGunLockConfig.matchEndTitleTicks();
        if (titleTicks <= 0) return;
        // Fades take a quarter of the total, capped at 10 ticks: 100 ticks give 10 in, 80 stay, 10
        // out; 20 give 5, 10, 5; 3 give 0, 3, 0.
        int fadeTicks = Math.min(10, titleTicks / 4);
        int stayTicks = Math.max(0, titleTicks - fadeTicks * 2);
        Component subtitle = winnerSubtitle(server, scores);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(fadeTicks, stayTicks, fadeTicks));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237115_("message.downedgunlock.match.finish_title")));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(subtitle));
        }
    }

    private static Component winnerSubtitle(MinecraftServer server, List<Map.Entry<String, Integer>> scores) {
        // Relies on scores being sorted highest first: the first entry holds the best count, and
        // two or more teams on it, as in 4, 4, 1, make a draw; no teams is a draw too.
        if (scores.isEmpty()) return Component.m_237115_("message.downedgunlock.match.draw");
        int best = scores.get(0).getValue();
        long winners = scores.stream().filter(entry -> entry.getValue() == best).count();
        return winners == 1L
                ? Component.m_237110_("message.downedgunlock.match.winner", teamComponent(server, scores.get(0).getKey()))
                : Component.m_237115_("message.downedgunlock.match.draw");
    }

    private static void executeEndCommand(MinecraftServer server, String command) {
        String normalized = command.startsWith("/") ? command.substring(1) : command;
        try {
            // The command source is derived from the server's own source with three adjustments
            // before dispatch.
            CommandSourceStack source = server.m_129893_()
                    .m_81325_(2)
                    .m_81327_(server.m_129783_())
                    .m_81348_(Vec3.m_82512_(server.m_129783_().m_220360_()));
            // A result of 0 is only logged, and a RuntimeException is caught and logged, so a
            // failing command never aborts finish.
            int result = server.m_129892_().m_230957_(source, normalized);
            if (result == 0) DownedGunLock.LOGGER.warn("試合終了コマンドの実行結果が0でした: {}", normalized);
        } catch (RuntimeException e) {
            DownedGunLock.LOGGER.error("試合終了コマンドの実行に失敗しました: {}", normalized, e);
        }
    }

    private static void clearFinalResult(MinecraftServer server) {
        // Clients get a clear packet only when a result was actually being held.
        if (finalResult != null) {
            finalResult = null;
            sendAll(server, MatchStatePacket.clear());
        }
    }

    private static void sendAll(MinecraftServer server, MatchStatePacket packet) {
        ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }

    /**
     * Result packet paired with the server tick at which it stops being shown.
     */
    private record FinalResult(MatchStatePacket packet, long expiresAtTick) {
    }

    /**
     * TIME_LIMIT selects the time-limit chat message; MANUAL selects the generic ended message.
     */
    public enum FinishReason {
        MANUAL,
        TIME_LIMIT
    }
}
