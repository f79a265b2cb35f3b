/*
 * Exercises the match feature end to end: setting and validating options, starting and locking
 * them, crediting kills, counting down and pausing, ranking at the end, recovering after a
 * restart, drawing the HUD and applying config defaults. It also covers the bounds kept by saved
 * data and the state packet. Each test starts a fresh world with Dev and Cy on red, Alex on blue
 * and Bob on green. It then drives commands, damage and ticks through the console.
 */
package io.github.dortavio.downedgunlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dortavio.downedgunlock.command.MatchCommands;
import io.github.dortavio.downedgunlock.match.MatchLimits;
import io.github.dortavio.downedgunlock.match.MatchSavedData;
import io.github.dortavio.downedgunlock.network.MatchStatePacket;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MatchTest {
    @BeforeEach
    void setUp() {
        Game.fresh();
        Game.run("join Alex", "join Bob", "join Cy", "team red red Dev Cy", "team blue blue Alex", "team green green Bob");
    }

    /**
     * Sets the time limit, adds all three teams and starts. The time string is passed as typed, so
     * "0" means unlimited and "5s" means five seconds.
     */
    private static String start(String time) {
        return Game.run("/gunlock match set time " + time, "/gunlock match team add red", "/gunlock match team add blue",
                "/gunlock match team add green", "/gunlock match start");
    }

    @Test
    void settingsChangeAndRefuseBadValues() {
        // The name is given with spaces around it and comes back trimmed. 90m is shown as 1:30:00,
        // and the end command loses its leading slash.
        String out = Game.run("/gunlock match set name  Final Round ", "/gunlock match set time 90m",
                "/gunlock match set end-command run /say over", "/gunlock match team add red", "/gunlock match info");
        assertTrue(out.contains("Match name: Final Round"));
        assertTrue(out.contains("Time limit: 1:30:00"));
        assertTrue(out.contains("End command: say over"));
        assertTrue(out.contains("Teams: red"));
        out = Game.run("/gunlock match set time 0s", "/gunlock match set time 90x", "/gunlock match set time 25h",
                "/gunlock match set end-command run nosuch thing", "/gunlock match team add nope",
                "/gunlock match team add red", "/gunlock match team remove blue", "/gunlock match set name \u00a7cRed");
        // Three time values fail here: zero seconds, an unknown unit, and 25h, which is past the
        // 24h accepted in durationRules.
        assertEquals(3, out.split("Invalid time").length - 1);
        assertTrue(out.contains("That end command is not a valid command"));
        assertTrue(out.contains("No scoreboard team named nope"));
        assertTrue(out.contains("Team red is already in the match"));
        assertTrue(out.contains("Team blue is not in the match"));
        assertTrue(out.contains("Invalid match name"));
        // A bare 0 is accepted and means unlimited, unlike the 0s refused above.
        out = Game.run("/gunlock match clear end-command", "/gunlock match team clear", "/gunlock match set time 0",
                "/gunlock match info");
        assertTrue(out.contains("End command: -") && out.contains("Teams: -") && out.contains("Time limit: unlimited"));
        // After the clear, t0 to t31 fill the 32-team limit, so adding t32 is refused.
        for (int i = 0; i < 32; i++) {
            Game.run("team t" + i, "/gunlock match team add t" + i);
        }
        assertTrue(Game.run("team t32", "/gunlock match team add t32").contains("A match can have at most 32 teams"));
        assertTrue(Game.run("/gunlock match reset-settings", "/gunlock match team list").contains("Teams: -"));
    }

    @Test
    void startNeedsTwoExistingTeamsAndLocksSettings() {
        assertTrue(Game.run("/gunlock match start").contains("A match needs at least two teams"));
        Game.run("team gone", "/gunlock match team add gone", "/gunlock match team add red");
        // Dropping gone from the scoreboard after it was added shows that start checks again that
        // every listed team still exists.
        Game.host().server().m_129896_().m_83491_().removeIf(team -> team.m_5758_().equals("gone"));
        assertTrue(Game.run("/gunlock match start").contains("No scoreboard team named gone"));
        Game.run("/gunlock match team remove gone");
        String out = start("0");
        assertTrue(out.contains("Alex title: cleared"));
        assertTrue(out.contains("Bob chat: Match Match has started"));
        assertTrue(out.contains("Cy <- downedgunlock:main MatchStatePacket[phase=RUNNING, matchName=Match, unlimited=true, timeTicks=0"));
        assertTrue(Game.run("/gunlock match start").contains("A match is already active"));
        assertTrue(Game.run("/gunlock match set name X").contains("Match settings cannot change while a match is active"));
    }

    @Test
    void killsAreCreditedToTheLastEnemyTeamThatHit() {
        start("0");
        // Alex of blue shoots Dev of red before Dev is downed and gives up. This is the only kill
        // that counts, so blue ends with 1.
        Game.run("give Alex gun", "shoot Alex Dev projectile", "hurt Dev 30", "giveup Dev");
        // Cy's death earns nothing because the hit came from teammate Dev. Bob hurts himself, and
        // Alex is last hit by Zed, who is in no team.
        Game.run("hurt Cy 5 Dev", "hurt Cy 30", "giveup Cy");
        Game.run("hurt Bob 5 Bob", "hurt Bob 30", "giveup Bob");
        Game.run("join Zed", "hurt Alex 5 Zed", "hurt Alex 30", "giveup Alex");
        // Bob of green hits Alex, but Alex moves to red before dying, and green is not credited.
        Game.run("tick 80", "hurt Alex 5 Bob", "team red Alex", "tick", "hurt Alex 30", "giveup Alex");
        // Bob's hit on Dev is followed by a revive before the second down, and that death is not
        // credited to green either.
        Game.run("tick 80", "hurt Dev 5 Bob", "hurt Dev 30", "tick", "revive Dev", "tick", "hurt Dev 30", "giveup Dev");
        String out = Game.run("/gunlock match status");
        assertTrue(out.contains("Match (running) - Elapsed "));
        assertTrue(out.contains("red: 0 kills") && out.contains("blue: 1 kills") && out.contains("green: 0 kills"));
    }

    @Test
    void timedMatchCountsDownPausesAndEndsItself() {
        // A 5s limit is 100 ticks, and unpausing is refused while the match is running.
        start("5s");
        assertTrue(Game.run("/gunlock match unpause").contains("The match is not paused"));
        // No time passes while paused. After 200 paused ticks, unpausing and 40 more ticks leave
        // 60 ticks, which shows as 00:03.
        assertTrue(Game.run("/gunlock match pause", "tick 200").contains("Bob chat: Match Match is paused"));
        assertTrue(Game.run("/gunlock match pause").contains("No match is running"));
        assertTrue(Game.run("/gunlock match unpause", "tick 40", "/gunlock match status").contains("Remaining 00:03"));
        // 59 ticks leave one remaining, so the end message comes only on the next tick.
        String out = Game.run("tick 59");
        assertFalse(out.contains("Time is up"));
        assertTrue(Game.run("tick").contains("Dev chat: Time is up: match Match has ended"));
    }

    @Test
    void endRanksTeamsShowsTitlesAndRunsTheEndCommandOnce() {
        Game.run("/gunlock match set end-command run say gg");
        start("0");
        // Kill trace: Alex of blue hits and then downs Bob and Cy, giving blue 2. Bob of green
        // hits and downs Alex, giving green 1. Red scores none.
        Game.run("hurt Bob 5 Alex", "hurt Bob 30", "giveup Bob", "hurt Cy 5 Alex", "hurt Cy 30", "giveup Cy");
        Game.run("tick 80", "hurt Alex 5 Bob", "hurt Alex 30", "giveup Alex");
        // Ending twice in a row still runs the end command only once, as the broadcast count below
        // shows.
        String out = Game.run("/gunlock match end", "/gunlock match end");
        assertTrue(out.contains("Dev chat: Match Match has ended"));
        assertTrue(out.contains("#1 <blue>blue</blue>: 2 kills"));
        assertTrue(out.contains("#2 <green>green</green>: 1 kills"));
        assertTrue(out.contains("#3 <red>red</red>: 0 kills"));
        assertTrue(out.contains("Cy title times: fade in 10, stay 80, fade out 10"));
        assertTrue(out.contains("Cy subtitle: <blue>blue</blue> wins"));
        assertEquals(1, out.split("\\[broadcast] \\[Server] gg").length - 1);
        assertTrue(out.contains("Dev <- downedgunlock:main MatchStatePacket[phase=RESULT"));
        // The result stays up for 600 ticks. No CLEAR is sent after 599 ticks, and it arrives on
        // the next one.
        assertFalse(Game.run("tick 599").contains("MatchStatePacket[phase=CLEAR"));
        assertTrue(Game.run("tick").contains("Dev <- downedgunlock:main MatchStatePacket[phase=CLEAR"));
        assertTrue(Game.run("/gunlock match end").contains("No match is active"));
    }

    @Test
    void drawWhenTopTeamsTie() {
        start("0");
        // With no kills, every team ties at the top, which is reported as a draw.
        assertTrue(Game.run("/gunlock match end").contains("Cy subtitle: Draw"));
    }

    @Test
    void runningMatchComesBackPausedAfterRestart() {
        start("10m");
        // 10m is 12000 ticks. 200 ticks run before the restart, leaving 11800, which shows as
        // 09:50 once the match is back, paused, with blue's kill kept.
        Game.run("hurt Bob 5 Alex", "hurt Bob 30", "giveup Bob", "tick 200", "restart");
        assertTrue(Game.run("render").contains("text \"Paused\" at"));
        String out = Game.run("/gunlock match status", "/gunlock match info");
        assertTrue(out.contains("Match (paused) - Remaining 09:50"));
        assertTrue(out.contains("blue: 1 kills"));
        assertTrue(out.contains("Time limit: 10:00"));
    }

    @Test
    void hudShowsTheLiveAndFinalPanels() {
        start("2m");
        Game.run("hurt Bob 5 Alex", "hurt Bob 30", "giveup Bob", "tick 20", "/gunlock match pause");
        String frame = Game.run("render");
        // Panel geometry and colours are compared as exact strings, so any change to the HUD
        // layout must be mirrored here.
        assertTrue(frame.contains("fill (331, 8)-(419, 95) #B0000000"));
        assertTrue(frame.contains("text \"Match\" at (337, 14) scale 1.0 color #FFFFFF"));
        assertTrue(frame.contains("text \"Paused\" at (337, 25) scale 1.0 color #FFFF55"));
        // 2m minus 20 ticks leaves 01:59, and the pause holds it there for the render.
        assertTrue(frame.contains("text \"Remaining 01:59\" at (337, 36)"));
        assertTrue(frame.contains("text \"<blue>blue</blue>\" at (337, 69)"));
        frame = Game.run("/gunlock match end", "render");
        assertTrue(frame.contains("text \"Final result\" at (335, 25) scale 1.0 color #FFD700"));
        assertTrue(frame.contains("text \"#1 \" at (335, 47) scale 1.0 color #AAAAAA"));
        // Teams tied on kills share a rank, so green and red, both on 0, each show #2 on separate
        // rows.
        assertTrue(frame.contains("text \"#2 \" at (335, 58)") && frame.contains("text \"#2 \" at (335, 69)"));
    }

    @Test
    void configDefaultsAreTheSettingsOfANewWorld() throws IOException {
        // Rewrites the config file the fresh world created by exact text replacement, so each
        // search string must match the file's default line.
        Path file = Game.world.resolve("serverconfig/downedgunlock-server.toml");
        Files.writeString(file, Files.readString(file).replace("defaultName = \"Match\"", "defaultName = \"Cup\"")
                .replace("defaultTimeSeconds = 0", "defaultTimeSeconds = 90").replace("defaultTeams = []", "defaultTeams = [\"red\", \"blue\"]")
                .replace("defaultEndCommand = \"\"", "defaultEndCommand = \"nosuch\""));
        // A setting changed before the restart is still in place afterwards, so new config
        // defaults take effect only through reset-settings.
        Game.run("/gunlock match set name Other", "restart");
        assertTrue(Game.run("/gunlock match info").contains("Match name: Other"));
        String out = Game.run("/gunlock match reset-settings", "/gunlock match info", "/gunlock match start");
        // 90 seconds is shown as 01:30, with no hours part.
        assertTrue(out.contains("Match name: Cup") && out.contains("Time limit: 01:30") && out.contains("Teams: red, blue"));
        assertTrue(out.contains("End command: nosuch"));
        // The config can supply an invalid end command, but start checks it and refuses.
        assertTrue(out.contains("That end command is not a valid command"));
    }

    @Test
    void durationRules() {
        // formatDuration takes ticks and rounds up to whole seconds, so 21 ticks (1.05 s) shows as
        // 00:02. Hours appear only when non-zero and are unpadded, as in 1:02:05 for 3725 seconds.
        assertEquals("00:00", MatchCommands.formatDuration(0));
        assertEquals("00:02", MatchCommands.formatDuration(21));
        assertEquals("1:02:05", MatchCommands.formatDuration(3725 * 20));
        // 24h is the longest accepted limit, units are case-insensitive, and negative times are
        // refused.
        assertTrue(Game.run("/gunlock match set time 24h").contains("Time limit set to 24:00:00"));
        assertTrue(Game.run("/gunlock match set time 1H").contains("Time limit set to 1:00:00"));
        assertTrue(Game.run("/gunlock match set time -5s").contains("Invalid time"));
    }

    @Test
    void limitsAndSanitising() {
        // A blank name, or one over 64 characters, falls back to Match instead of being cut. Other
        // names are trimmed.
        assertEquals("Match", MatchLimits.sanitizeMatchName("   "));
        assertEquals("Cup", MatchLimits.sanitizeMatchName(" Cup "));
        assertEquals("Match", MatchLimits.sanitizeMatchName("x".repeat(65)));
        // Team names over 16 characters or containing a space are invalid.
        assertFalse(MatchLimits.isValidTeamName("x".repeat(17)));
        assertFalse(MatchLimits.isValidTeamName("a b"));
        // sanitizeEndCommand trims and drops a leading slash with the spaces after it, but a line
        // break empties the whole command.
        assertEquals("say hi", MatchLimits.sanitizeEndCommand(" / say hi "));
        assertEquals("", MatchLimits.sanitizeEndCommand("say\nhi"));
        // Durations clamp to 0 below and to MAX_DURATION_TICKS above, even from Long.MAX_VALUE.
        assertEquals(MatchLimits.MAX_DURATION_TICKS, MatchLimits.clampDurationTicks(Long.MAX_VALUE));
        assertEquals(0, MatchLimits.clampDurationTicks(-1));
    }

    @Test
    void loadClampsAndEndsAMatchWithTooFewTeams() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("ConfiguredDurationTicks", -20);
        tag.m_128379_("Active", true);
        tag.m_128356_("DurationTicks", 6000);
        tag.m_128356_("RemainingTicks", 9000);
        ListTag scores = new ListTag();
        for (String team : List.of("red", "red", "bad team", "blue")) {
            CompoundTag score = new CompoundTag();
            score.m_128359_("Team", team);
            score.m_128405_("Kills", -3);
            scores.add(score);
        }
        tag.m_128365_("Scores", scores);
        // Loading clamps the negative configured duration to 0 and brings the active match back
        // paused. It caps remaining ticks at the 6000-tick duration, keeps red once, skips the bad
        // team name while keeping order, and raises negative kills to 0.
        MatchSavedData data = MatchSavedData.load(tag);
        assertEquals(0, data.configuredDurationTicks());
        assertTrue(data.paused());
        assertEquals(6000, data.remainingTicks());
        assertEquals(List.of("red", "blue"), List.copyOf(data.scores().keySet()));
        assertEquals(0, data.scores().get("red"));
        // Removing blue, the last score, leaves red as the only valid team, so the loaded match is
        // no longer active.
        scores.remove(3);
        assertFalse(MatchSavedData.load(tag).active());
    }

    @Test
    void packetKeepsItsBoundsOnTheWire() {
        var score = new MatchStatePacket.TeamScore(Component.m_237113_("t"), -4);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // Negative time and kills come back as 0 after the encode and decode round trip.
        MatchStatePacket.encode(new MatchStatePacket(MatchStatePacket.Phase.PAUSED, Component.m_237113_("m"), true, -5, List.of(score)), buffer);
        MatchStatePacket decoded = MatchStatePacket.decode(buffer);
        assertEquals(0, decoded.timeTicks());
        assertEquals(0, decoded.scores().get(0).kills());
        assertEquals("m", decoded.matchName().getString());
        // Encoding refuses a score list longer than 32.
        assertThrows(IllegalArgumentException.class, () -> MatchStatePacket.encode(new MatchStatePacket(MatchStatePacket.Phase.RUNNING,
                Component.m_237113_("m"), false, 0, Collections.nCopies(33, score)), new FriendlyByteBuf(Unpooled.buffer())));
        FriendlyByteBuf hostile = new FriendlyByteBuf(Unpooled.buffer());
        // The hand-built buffer claims 33 scores after the phase, name and flag, and decode
        // rejects that count with a DecoderException.
        hostile.m_130068_(MatchStatePacket.Phase.RESULT).m_130083_(Component.m_237113_("m")).writeBoolean(false).m_130103_(0).m_130130_(33);
        assertThrows(DecoderException.class, () -> MatchStatePacket.decode(hostile));
    }
}
