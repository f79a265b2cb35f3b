/*
 * Scripts team-wipe scenarios and checks the packets, chat, deaths and respawns the game prints,
 * plus client state and rendered frames. Setup splits Dev and Alex (red) from Bob and Carl (blue);
 * downRed downs both reds with Bob as attacker, then runs 5 ticks. Tests cover wipe confirmation
 * and what cancels it, who counts, giving up, normal-death respawns, client failsafes and delays
 * read from the config file.
 */
package io.github.dortavio.downedgunlock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dortavio.downedgunlock.client.TeamWipeClientState;
import io.github.dortavio.downedgunlock.common.TeamWipeManager;
import io.github.dortavio.downedgunlock.network.TeamWipeStatePacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TeamWipeTest {
    private static final String CONFIRMING = "TeamWipeStatePacket[phase=CONFIRMING, countdownValue=0]";
    private static final String CLEAR = "TeamWipeStatePacket[phase=CLEAR, countdownValue=0]";

    @BeforeEach
    void setUp() {
        Game.fresh();
        Game.run("join Alex", "join Bob", "join Carl", "team red red Dev Alex", "team blue blue Bob Carl");
    }

    private static String downRed() {
        return Game.run("hurt Dev 30 Bob", "hurt Alex 30 Bob", "tick 5");
    }

    @Test
    void wipedTeamIsKilledThenRespawnedAutomatically() {
        String out = downRed();
        assertTrue(out.contains("Dev <- downedgunlock:main " + CONFIRMING));
        assertTrue(out.contains("Alex <- downedgunlock:main " + CONFIRMING));
        assertTrue(out.contains("Carl chat: Team <red>red</red> has been wiped out"));
        var alex = Game.host().player("Alex");
        // After downRed, 19 ticks pass with no death and the 20th brings RESPAWNING and Alex's
        // death; 20 ticks is one second at Minecraft's rate, the wipeConfirmationSeconds = 1 that
        // the config test edits.
        out = Game.run("tick 19");
        assertFalse(out.contains("died"));
        out = Game.run("tick 1");
        assertTrue(out.contains("Alex <- downedgunlock:main TeamWipeStatePacket[phase=RESPAWNING, countdownValue=3]"));
        assertTrue(out.contains("Alex died"));
        assertTrue(Game.run("tick 60").contains("Alex respawned at 0 64 0"));
        // The respawned Alex is a new object, so it must be looked up again rather than read from
        // the old reference.
        assertNotSame(alex, Game.host().player("Alex"));
        assertFalse(Game.host().player("Alex").m_21224_());
    }

    @Test
    void reviveCancelsTheConfirmationAndALeaverIsDropped() {
        downRed();
        String out = Game.run("revive Alex", "tick 5");
        assertTrue(out.contains("Dev <- downedgunlock:main " + CLEAR));
        assertTrue(out.contains("Alex <- downedgunlock:main " + CLEAR));
        // Alex is downed again and moved to blue: Alex is expected to get CLEAR and live, while
        // Dev, still downed and now red's only member, dies.
        out = Game.run("hurt Alex 30 Bob", "tick 5", "team blue Alex", "tick 30");
        assertTrue(out.contains("Alex <- downedgunlock:main " + CLEAR));
        assertFalse(out.contains("Alex died"));
        assertTrue(out.contains("Dev died"));
    }

    @Test
    void teamlessCreativeAndSpectatorsNeverCount() {
        assertFalse(Game.run("join Solo", "hurt Solo 30", "tick 40").contains(CONFIRMING));
        // Bob alone is down while Carl stands, so blue is not wiped; once Carl goes creative he no
        // longer counts and confirmation starts.
        assertFalse(Game.run("hurt Bob 30", "tick 5").contains(CONFIRMING));
        assertTrue(Game.run("gamemode Carl creative", "tick 5").contains("Bob <- downedgunlock:main " + CONFIRMING));
    }

    @Test
    void giveUpIsRefusedDuringConfirmationOnly() {
        downRed();
        // Dev's give-up is refused while red is confirming, whereas teamless Eve gives up and
        // dies.
        assertFalse(Game.run("giveup Dev").contains("gave up"));
        Game.run("join Eve", "hurt Eve 30");
        assertTrue(Game.run("giveup Eve").contains("Eve died"));
    }

    @Test
    void normalDeathRespawnsAfterTheConfiguredDelay() {
        String out = Game.run("hurt Carl 30", "giveup Carl");
        // The normal-death countdown starts at 3 (autoRespawnDelaySeconds) and drops to 2 after 20
        // ticks; the respawn follows within the next 40.
        assertTrue(out.contains("Carl <- downedgunlock:main TeamWipeStatePacket[phase=NORMAL_RESPAWNING, countdownValue=3]"));
        out = Game.run("tick 20");
        assertTrue(out.contains("NORMAL_RESPAWNING, countdownValue=2"));
        assertTrue(Game.run("tick 40").contains("Carl respawned"));
    }

    @Test
    void normalDeathIsNotRespawnedForBannedPlayersOrOnHardcore() {
        Game.run("ban Carl");
        assertFalse(Game.run("hurt Carl 30", "giveup Carl").contains("NORMAL_RESPAWNING"));
        Game.fresh(true);
        Game.run("join Carl");
        assertFalse(Game.run("hurt Carl 30", "giveup Carl").contains("NORMAL_RESPAWNING"));
    }

    @Test
    void manualRespawnWaitsForTheAutomaticOne() {
        Game.run("hurt Carl 30", "giveup Carl");
        assertTrue(Game.run("respawn Carl").contains("Carl was not respawned"));
        // Staying away 80 ticks, past the 60-tick delay, still leaves the respawn pending; it
        // happens on the first tick after Carl rejoins.
        Game.run("leave Carl", "tick 80");
        assertTrue(Game.run("join Carl", "tick").contains("Carl respawned"));
        assertTrue(Game.run("respawn Carl").contains("Carl was not respawned"));
    }

    @Test
    void clientScreensFollowThePhase() {
        assertTrue(Game.run("hurt Dev 30 Bob", "render").contains("text \"You are bleeding\""));
        downRed();
        // While the team is confirming, holding attack for a tick is expected to leave the attack
        // key mapping not down, the key ClientEventHandler reads to start firing.
        String frame = Game.run("key attack down", "tick", "render");
        assertTrue(frame.contains("text \"Your whole team is down\" at (46, 40) scale 2.0 color #FF5555"));
        assertFalse(frame.contains("You are bleeding"));
        assertFalse(Minecraft.m_91087_().f_91066_.f_92096_.m_90857_());
        frame = Game.run("tick 20", "render");
        assertTrue(frame.contains("button \"Respawn\" hidden"));
        assertTrue(frame.contains("text \"Team wipe\" at (19, 18) scale 5.0 color #FF5555"));
        assertTrue(frame.contains("text \"Respawning in 3\" at (18, 39) scale 3.75 color #FFFFFF"));
        var screen = Minecraft.m_91087_().f_91080_;
        TeamWipeClientState.handle(TeamWipeStatePacket.clear());
        assertTrue(((net.minecraft.client.gui.components.AbstractWidget) screen.m_6702_().get(0)).f_93624_);
        // A normal respawn countdown draws no Team wipe title, and its countdown line sits at y 32
        // instead of 39.
        TeamWipeClientState.handle(TeamWipeStatePacket.normalRespawning(2));
        frame = Game.run("render");
        assertFalse(frame.contains("Team wipe"));
        assertTrue(frame.contains("text \"Respawning in 2\" at (18, 32) scale 3.75 color #FFFFFF"));
    }

    @Test
    void clientFailsafesClearAStuckState() {
        // With no server packets following, confirming is expected to last through 240 ticks and
        // clear on the 241st.
        TeamWipeClientState.handle(TeamWipeStatePacket.confirming());
        Game.run("tick 240");
        assertTrue(TeamWipeClientState.isConfirming());
        Game.run("tick");
        assertFalse(TeamWipeClientState.isConfirming());
        // The second packet replaces the first, and respawning is expected to last 120 ticks after
        // it, clearing on the next tick.
        TeamWipeClientState.handle(TeamWipeStatePacket.respawning(1));
        TeamWipeClientState.handle(TeamWipeStatePacket.respawning(5));
        Game.run("tick 120");
        assertTrue(TeamWipeClientState.isRespawning());
        Game.run("tick");
        assertFalse(TeamWipeClientState.isRespawning());
    }

    @Test
    void creativeAndScheduledPlayersAreNotScheduledAgain() {
        Game.run("gamemode Carl creative");
        TeamWipeManager.scheduleNormalAutoRespawn(Game.host().player("Carl"));
        assertFalse(TeamWipeManager.isManualRespawnBlocked(Game.host().player("Carl")));
        Game.run("hurt Bob 30", "giveup Bob", "tick 30");
        // Bob is already scheduled 30 ticks in; this call must not restart the 60-tick delay, so
        // he respawns within 30 more ticks.
        TeamWipeManager.scheduleNormalAutoRespawn(Game.host().player("Bob"));
        assertTrue(Game.run("tick 30").contains("Bob respawned"));
    }

    @Test
    void delaysAndBroadcastFollowTheConfigFile() throws IOException {
        Path file = Game.world.resolve("serverconfig/downedgunlock-server.toml");
        // Sets confirmation to 2 seconds, turns the broadcast off and, through replaceFirst,
        // changes only the first autoRespawnDelaySeconds entry; restart reloads the file.
        Files.writeString(file, Files.readString(file).replace("wipeConfirmationSeconds = 1", "wipeConfirmationSeconds = 2")
                .replace("broadcastTeamWipe = true", "broadcastTeamWipe = false")
                .replaceFirst("autoRespawnDelaySeconds = 3", "autoRespawnDelaySeconds = 99"));
        Game.run("restart");
        assertFalse(downRed().contains("wiped out"));
        // RESPAWNING appears after 20 ticks but within 40, matching 2 seconds, and still counts
        // from 3, so the wipe countdown does not use the entry set to 99.
        assertFalse(Game.run("tick 20").contains("RESPAWNING"));
        assertTrue(Game.run("tick 20").contains("RESPAWNING, countdownValue=3"));
    }
}
