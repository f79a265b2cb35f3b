/*
 * Runs once per server tick through tick, which advances its own counter and processes scheduled
 * auto respawns on every tick. Only when PlayerRevive is loaded, and then every fifth tick, it
 * also groups players by scoreboard team and looks for teams whose eligible members are all
 * bleeding. Such a team enters a confirmation window in PENDING_WIPES. Each later check either
 * cancels the window, because a member stopped bleeding or the team emptied, or updates its member
 * set, or, once the deadline passes, kills the bleeding members through PlayerRevive and schedules
 * their respawns. scheduleNormalAutoRespawn feeds normal deaths into the same respawn map. Each
 * affected player is kept in step with a TeamWipeStatePacket, and reset clears all the static
 * state at once.
 */
package io.github.dortavio.downedgunlock.common;

import io.github.dortavio.downedgunlock.DownedGunLock;
import io.github.dortavio.downedgunlock.compat.playerrevive.PlayerReviveCompat;
import io.github.dortavio.downedgunlock.config.DownedGunLockConfig;
import io.github.dortavio.downedgunlock.network.ModNetwork;
import io.github.dortavio.downedgunlock.network.TeamWipeStatePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.PacketDistributor;

/**
 * PlayerRevive導入環境でのスコアボードチーム全滅を管理する。
 *
 * <p>全滅判定はワールド全体ではなく、各プレイヤーが所属するスコアボードチーム単位で実施される。</p>
 */
public final class TeamWipeManager {

    /** チームごとの全滅状態をサーバーが再チェックする頻度（ティック）。 */
    public static final int CHECK_INTERVAL_TICKS = 5;

    /**
     * Keyed by the same team id that collectEligibleMembers groups by, so each team has at most
     * one pending confirmation.
     */
    private static final Map<String, WipeConfirmation> PENDING_WIPES = new HashMap<>();
    /**
     * Holds one scheduled respawn per player UUID; offline players keep their entry until they are
     * found again.
     */
    private static final Map<UUID, AutoRespawn> AUTO_RESPAWNS = new HashMap<>();
    /**
     * Holds a UUID only while performAutoRespawn dispatches the respawn request, so
     * isManualRespawnBlocked lets that one request through.
     */
    private static final Set<UUID> AUTO_RESPAWNS_IN_PROGRESS = new HashSet<>();
    /**
     * Holds a UUID only while killBleedingPlayer runs for it, so a call to
     * scheduleNormalAutoRespawn made during that kill is ignored.
     */
    private static final Set<UUID> TEAM_WIPE_DEATHS_IN_PROGRESS = new HashSet<>();
    /**
     * Incremented only by tick and zeroed by reset; every stored deadline is compared against this
     * counter.
     */
    private static long serverTick;

    private TeamWipeManager() {
    }

    public static void tick(MinecraftServer server) {
        serverTick++;
        // Runs before the PlayerRevive check, so normal-death respawns still count down without
        // PlayerRevive.
        tickAutoRespawns(server);
        if (!PlayerReviveCompat.isLoaded()) {
            return;
        }
        // With an interval of 5, team checks run on counter values 5, 10, 15 and so on.
        if (serverTick % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        Map<String, TeamMembers> eligibleTeams = collectEligibleMembers(server);
        // Existing confirmations are updated before new ones start, so a team started on this pass
        // is first re-checked on the next interval.
        tickWipeConfirmations(server, eligibleTeams);

        for (Map.Entry<String, TeamMembers> entry : eligibleTeams.entrySet()) {
            String teamId = entry.getKey();
            TeamMembers teamMembers = entry.getValue();
            // Skipping teams that are already pending keeps a running window from restarting and
            // pushing back its deadline.
            if (PENDING_WIPES.containsKey(teamId) || teamMembers.members.isEmpty()) {
                continue;
            }
            if (allBleeding(teamMembers.members)) {
                startWipeConfirmation(server, teamMembers.team, teamMembers.members);
            }
        }
    }

    /**
     * プレイヤーが全滅確認中のチームに含まれている間は、手動のギブアップを禁止する。
     */
    public static boolean isManualGiveUpBlocked(ServerPlayer player) {
        // A null exclusion makes the search cover every pending confirmation.
        return player != null && isMemberOfPendingConfirmation(player.m_20148_(), null);
    }

    /**
     * 自動リスポーンが予約されている間は、自動リスポーン処理中を除いて手動リスポーンを禁止する。
     */
    public static boolean isManualRespawnBlocked(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        UUID playerId = player.m_20148_();
        // True only from scheduling until performAutoRespawn sends its own request for this
        // player.
        return AUTO_RESPAWNS.containsKey(playerId) && !AUTO_RESPAWNS_IN_PROGRESS.contains(playerId);
    }

    /**
     * 通常死亡したプレイヤーに、設定された秒数後の自動リスポーンを予約する。
     *
     * <p>チーム全滅による死亡処理中のプレイヤーや、既に予約済みのプレイヤーは対象外。</p>
     */
    public static void scheduleNormalAutoRespawn(ServerPlayer player) {
        if (player == null) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        UUID playerId = player.m_20148_();
        // Players currently being killed by a team wipe get a team-wipe schedule instead, and an
        // existing schedule is never replaced here.
        if (server == null || server.m_7035_() || player.m_7500_() || player.m_5833_()
                || server.m_6846_().m_11295_().m_11406_(player.m_36316_())
                || TEAM_WIPE_DEATHS_IN_PROGRESS.contains(playerId)
                || AUTO_RESPAWNS.containsKey(playerId)) {
            return;
        }
        int respawnDelaySeconds = DownedGunLockConfig.normalAutoRespawnDelaySeconds();
        sendState(player, TeamWipeStatePacket.normalRespawning(respawnDelaySeconds));
        // Seconds become ticks at 20 per second; for example, 5 seconds scheduled at tick 1000
        // fires at tick 1100. A null team id marks a normal death, and false selects the normal
        // countdown packet.
        AUTO_RESPAWNS.put(playerId,
                new AutoRespawn(null, false, serverTick + respawnDelaySeconds * 20L, respawnDelaySeconds));
        DownedGunLock.LOGGER.info("プレイヤー '{}' の通常死亡を検出しました（{}秒後に自動リスポーン）",
                player.m_36316_().getName(), respawnDelaySeconds);
    }

    public static void reset() {
        // The counter is cleared together with the maps, since stored deadlines only mean
        // something against this counter.
        serverTick = 0;
        PENDING_WIPES.clear();
        AUTO_RESPAWNS.clear();
        AUTO_RESPAWNS_IN_PROGRESS.clear();
        TEAM_WIPE_DEATHS_IN_PROGRESS.clear();
    }

    private static void tickWipeConfirmations(MinecraftServer server,
            Map<String, TeamMembers> eligibleTeams) {
        Iterator<Map.Entry<String, WipeConfirmation>> iterator = PENDING_WIPES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WipeConfirmation> entry = iterator.next();
            String teamId = entry.getKey();
            WipeConfirmation confirmation = entry.getValue();
            TeamMembers current = eligibleTeams.get(teamId);
            // A team with no eligible members on this check does not appear in eligibleTeams, so
            // it is cancelled here as well.
            if (current == null || current.members.isEmpty() || !allBleeding(current.members)) {
                // The client state is cleared before the iterator drops the entry.
                cancelWipeConfirmation(server, confirmation);
                iterator.remove();
                continue;
            }
            reconcileConfirmationMembers(server, confirmation, current.members);
            // The first check at or after the deadline confirms it, so the delay is rounded up to
            // the 5-tick interval; for example, a start at 100 with 12 ticks confirms at 115.
            if (serverTick >= confirmation.confirmAtTick) {
                confirmTeamWipe(server, teamId, current.members, confirmation);
                iterator.remove();
            }
        }
    }

    private static Map<String, TeamMembers> collectEligibleMembers(MinecraftServer server) {
        Map<String, TeamMembers> membersByTeam = new HashMap<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Team assignedTeam = player.m_5647_();
            // Players without a PlayerTeam and players matching either check below are left out,
            // so a team made only of such players is absent from the result.
            if (!(assignedTeam instanceof PlayerTeam team)) {
                continue;
            }
            if (player.m_7500_() || player.m_5833_()) {
                continue;
            }
            membersByTeam.computeIfAbsent(team.m_5758_(),
                    ignored -> new TeamMembers(team, new ArrayList<>())).members.add(player);
        }
        return membersByTeam;
    }

    private static boolean allBleeding(List<ServerPlayer> members) {
        // allMatch is true for an empty list, which is why each caller checks for emptiness first.
        return members.stream().allMatch(PlayerReviveCompat::isPlayerBleeding);
    }

    private static void startWipeConfirmation(MinecraftServer server, PlayerTeam team,
            List<ServerPlayer> members) {
        // Insertion order is kept, so later iteration follows the order in which members were
        // added.
        Set<UUID> memberIds = new LinkedHashSet<>();
        for (ServerPlayer member : members) {
            memberIds.add(member.m_20148_());
            sendWipeConfirmationState(member);
        }
        if (DownedGunLockConfig.broadcastTeamWipe()) {
            Component coloredTeamName = team.m_83364_().m_6881_().m_130940_(team.m_7414_());
            Component announcement = Component.m_237110_(
                    "message.downedgunlock.team_wipe_broadcast", coloredTeamName);
            server.m_6846_().m_240416_(announcement, false);
        }
        // The deadline is the current counter plus the configured ticks; for example, tick 100
        // plus 40 gives 140.
        PENDING_WIPES.put(team.m_5758_(),
                new WipeConfirmation(memberIds, serverTick + DownedGunLockConfig.wipeConfirmationTicks()));
        DownedGunLock.LOGGER.info("スコアボードチーム '{}' の全員ダウンを検出しました", team.m_5758_());
    }

    private static void reconcileConfirmationMembers(MinecraftServer server,
            WipeConfirmation confirmation, List<ServerPlayer> members) {
        // Adds newly eligible members, sending the confirming state only on their first add, since
        // Set.add returns false for known ids. It then drops ids no longer present.
        Set<UUID> currentMemberIds = new HashSet<>();
        for (ServerPlayer member : members) {
            currentMemberIds.add(member.m_20148_());
            if (confirmation.memberIds.add(member.m_20148_())) {
                sendWipeConfirmationState(member);
            }
        }
        Iterator<UUID> iterator = confirmation.memberIds.iterator();
        while (iterator.hasNext()) {
            UUID memberId = iterator.next();
            if (currentMemberIds.contains(memberId)) {
                continue;
            }
            iterator.remove();
            // Passing this confirmation as the exclusion means a player who is still listed by
            // another pending team keeps the confirming state.
            clearConfirmationStateIfUnused(server, memberId, confirmation);
        }
    }

    private static void sendWipeConfirmationState(ServerPlayer member) {
        sendState(member, TeamWipeStatePacket.confirming());
    }

    private static void cancelWipeConfirmation(MinecraftServer server, WipeConfirmation confirmation) {
        // The confirmation is excluded from the search because it stays in PENDING_WIPES until the
        // caller's iterator removes it.
        for (UUID memberId : confirmation.memberIds) {
            clearConfirmationStateIfUnused(server, memberId, confirmation);
        }
        DownedGunLock.LOGGER.info("蘇生またはチーム状態の変化により全滅処理を取り消しました");
    }

    private static void confirmTeamWipe(MinecraftServer server, String teamId,
            List<ServerPlayer> members, WipeConfirmation confirmation) {
        int respawnDelaySeconds = DownedGunLockConfig.autoRespawnDelaySeconds();
        Set<UUID> currentMemberIds = new HashSet<>();
        for (ServerPlayer member : members) {
            currentMemberIds.add(member.m_20148_());
        }
        // Ids that left since the last check are cleared first, because only the current members
        // are handled below.
        for (UUID memberId : confirmation.memberIds) {
            if (!currentMemberIds.contains(memberId)) {
                clearConfirmationStateIfUnused(server, memberId, confirmation);
            }
        }

        for (ServerPlayer member : members) {
            // A member who matches either check or has stopped bleeding gets a clear state instead
            // of being killed.
            if (member.m_7500_() || member.m_5833_() || !PlayerReviveCompat.isPlayerBleeding(member)) {
                sendState(member, TeamWipeStatePacket.clear());
                continue;
            }
            // The countdown state goes out before the kill.
            sendState(member, TeamWipeStatePacket.respawning(respawnDelaySeconds));
            UUID memberId = member.m_20148_();
            // The finally block removes the mark even if the kill throws.
            TEAM_WIPE_DEATHS_IN_PROGRESS.add(memberId);
            boolean killed;
            try {
                killed = PlayerReviveCompat.killBleedingPlayer(member);
            } finally {
                TEAM_WIPE_DEATHS_IN_PROGRESS.remove(memberId);
            }
            if (killed) {
                // This put replaces any normal respawn scheduled for the same player, and true
                // selects the team-wipe countdown packet.
                AUTO_RESPAWNS.put(member.m_20148_(),
                        new AutoRespawn(teamId, true, serverTick + respawnDelaySeconds * 20L,
                                respawnDelaySeconds));
                continue;
            }
            // When the kill fails, the member stays downed with a cleared state and no respawn
            // scheduled.
            sendState(member, TeamWipeStatePacket.clear());
            DownedGunLock.LOGGER.error("チーム全滅時にPlayerReviveの完全死亡処理を実行できませんでした: {}",
                    member.m_36316_().getName());
        }

        // members.size() counts every eligible member, including those skipped or whose kill
        // failed.
        DownedGunLock.LOGGER.info("スコアボードチーム '{}' の全滅を確定しました（対象{}人、{}秒後に自動リスポーン）",
                teamId, members.size(), respawnDelaySeconds);
    }

    private static void tickAutoRespawns(MinecraftServer server) {
        Iterator<Map.Entry<UUID, AutoRespawn>> iterator = AUTO_RESPAWNS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, AutoRespawn> entry = iterator.next();
            UUID memberId = entry.getKey();
            AutoRespawn autoRespawn = entry.getValue();
            ServerPlayer member = server.m_6846_().m_11259_(memberId);
            // An online player for whom m_21224_ returns false no longer needs the schedule, so
            // the entry is dropped and the state cleared.
            if (member != null && !member.m_21224_()) {
                sendState(member, TeamWipeStatePacket.clear());
                iterator.remove();
                continue;
            }
            // オフラインのプレイヤーは予約を保持し、再接続後に処理する
            if (serverTick >= autoRespawn.respawnAtTick) {
                // Past the deadline, only an online player is respawned; an offline one is
                // respawned on the first tick it is found again.
                if (member != null) {
                    performAutoRespawn(server, member, autoRespawn.teamId);
                    iterator.remove();
                }
                continue;
            }
            if (member == null) {
                // Resetting to 0, a value the countdown below never produces, forces a fresh
                // packet once the player is back.
                autoRespawn.lastSentCountdown = 0;
                continue;
            }
            // Remaining seconds are rounded up with a minimum of 1; for example, 21 ticks left
            // gives (21+19)/20 = 2, and 20 ticks left gives 1.
            int countdownValue = (int) Math.max(1, (autoRespawn.respawnAtTick - serverTick + 19) / 20);
            // Sends only when the shown second changes. The initial value equals the countdown
            // sent at scheduling, so that packet is not repeated.
            if (countdownValue != autoRespawn.lastSentCountdown) {
                sendState(member, autoRespawn.statePacket(countdownValue));
                autoRespawn.lastSentCountdown = countdownValue;
            }
        }
    }

    private static void performAutoRespawn(MinecraftServer server, ServerPlayer member, String teamId) {
        if (member == null) {
            return;
        }
        // When any of these checks fails, only the state is cleared and no request is sent; the
        // caller still drops the schedule.
        if (server.m_7035_() || server.m_6846_().m_11295_().m_11406_(member.m_36316_())
                || !member.m_21224_()) {
            sendState(member, TeamWipeStatePacket.clear());
            return;
        }

        try {
            UUID memberId = member.m_20148_();
            String memberName = member.m_36316_().getName();
            sendState(member, TeamWipeStatePacket.clear());
            // The AUTO_RESPAWNS entry is still present at this point, because the caller removes
            // it after this call, so this mark is what lets the request past
            // isManualRespawnBlocked.
            AUTO_RESPAWNS_IN_PROGRESS.add(memberId);
            try {
                // The respawn is driven by handing the standard client respawn command packet to
                // the handler held in f_8906_.
                member.f_8906_.m_6272_(
                        new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
            } finally {
                AUTO_RESPAWNS_IN_PROGRESS.remove(memberId);
            }

            ServerPlayer respawned = server.m_6846_().m_11259_(memberId);
            // Success means the list now holds a different ServerPlayer for the same UUID; getting
            // back the same object or none is logged as a failure.
            if (respawned == null || respawned == member) {
                DownedGunLock.LOGGER.error("自動リスポーンでプレイヤー実体が更新されませんでした: {}", memberName);
                return;
            }

            if (teamId != null) {
                DownedGunLock.LOGGER.info("スコアボードチーム '{}' のプレイヤー '{}' を自動リスポーンしました",
                        teamId, memberName);
            } else {
                DownedGunLock.LOGGER.info("通常死亡したプレイヤー '{}' を自動リスポーンしました", memberName);
            }
        } catch (RuntimeException e) {
            sendState(member, TeamWipeStatePacket.clear());
            DownedGunLock.LOGGER.error("自動リスポーンに失敗しました", e);
        }
    }

    private static void sendState(ServerPlayer player, TeamWipeStatePacket packet) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Clears a player's confirming state unless another pending confirmation still lists them; a
     * player not found on the list gets nothing.
     */
    private static void clearConfirmationStateIfUnused(MinecraftServer server, UUID memberId,
            WipeConfirmation excludedConfirmation) {
        if (isMemberOfPendingConfirmation(memberId, excludedConfirmation)) {
            return;
        }
        ServerPlayer member = server.m_6846_().m_11259_(memberId);
        if (member != null) {
            sendState(member, TeamWipeStatePacket.clear());
        }
    }

    /**
     * The exclusion is compared by reference, and null excludes nothing.
     */
    private static boolean isMemberOfPendingConfirmation(UUID memberId,
            WipeConfirmation excludedConfirmation) {
        for (WipeConfirmation confirmation : PENDING_WIPES.values()) {
            if (confirmation != excludedConfirmation && confirmation.memberIds.contains(memberId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one team's eligible members, built fresh on each check.
     */
    private record TeamMembers(PlayerTeam team, List<ServerPlayer> members) {
    }

    /**
     * Holds the member ids for one pending team, changed in place during reconciliation, plus the
     * counter value at which the wipe is confirmed.
     */
    private static final class WipeConfirmation {
        private final Set<UUID> memberIds;
        private final long confirmAtTick;

        private WipeConfirmation(Set<UUID> memberIds, long confirmAtTick) {
            this.memberIds = memberIds;
            this.confirmAtTick = confirmAtTick;
        }
    }

    /**
     * Holds one player's schedule: teamId is null for a normal death, and lastSentCountdown holds
     * the last second value sent, so packets go out only on change.
     */
    private static final class AutoRespawn {
        private final String teamId;
        private final boolean teamWipe;
        private final long respawnAtTick;
        private int lastSentCountdown;

        private AutoRespawn(String teamId, boolean teamWipe, long respawnAtTick, int initialCountdown) {
            this.teamId = teamId;
            this.teamWipe = teamWipe;
            this.respawnAtTick = respawnAtTick;
            this.lastSentCountdown = initialCountdown;
        }

        /**
         * Chooses the packet kind that matches how the respawn was scheduled.
         */
        private TeamWipeStatePacket statePacket(int countdownValue) {
            return teamWipe
                    ? TeamWipeStatePacket.respawning(countdownValue)
                    : TeamWipeStatePacket.normalRespawning(countdownValue);
        }
    }
}
