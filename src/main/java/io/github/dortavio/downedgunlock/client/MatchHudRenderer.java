/*
 * Draws the match panel in the top-right corner from the packet cached in MatchClientState. render
 * returns at once for the CLEAR phase. Otherwise buildLines turns the packet into lines made of
 * coloured text segments, each line carrying its measured pixel width. render then sizes a dark
 * panel to fit the widest line and draws each line's segments one after another. The RESULT phase
 * shows ranked final scores with no timer. Every other phase shows an optional paused notice, a
 * timer and the unranked scores.
 */
package io.github.dortavio.downedgunlock.client;

import io.github.dortavio.downedgunlock.network.MatchStatePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MatchHudRenderer {
    /**
     * Inner margin in pixels on every side of the panel.
     */
    private static final int PADDING = 6;
    /**
     * Vertical step between text rows; two pixels of it are taken back from the panel height
     * below.
     */
    private static final int LINE_HEIGHT = 11;

    private MatchHudRenderer() {
    }

    public static void render(GuiGraphics graphics) {
        MatchStatePacket state = MatchClientState.state();
        if (state.phase() == MatchStatePacket.Phase.CLEAR) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Font font = minecraft.f_91062_;
        List<Line> lines = buildLines(state, font);
        int contentWidth = lines.stream().mapToInt(Line::width).max().orElse(1);
        int panelWidth = contentWidth + PADDING * 2;
        // For example, 4 lines give 4 * 11 + 6 * 2 - 2 = 54 pixels; the - 2 drops the spare gap
        // under the last row.
        int panelHeight = lines.size() * LINE_HEIGHT + PADDING * 2 - 2;
        // Right-aligns the panel so it ends 8 pixels in from the width reported by m_91268_(),
        // matching the 8-pixel top margin.
        int x = minecraft.m_91268_().m_85445_() - panelWidth - 8;
        int y = 8;

        // The background is filled first so the text drawn afterwards sits on top of it.
        graphics.m_280509_(x, y, x + panelWidth, y + panelHeight, 0xB0000000);

        int drawY = y + PADDING;
        for (Line line : lines) {
            int drawX = x + PADDING;
            // Segments are laid end to end on the row, each one starting where the measured width
            // of the previous one ends.
            for (Segment segment : line.segments()) {
                graphics.m_280614_(font, segment.text(), drawX, drawY, segment.color(), true);
                drawX += font.m_92852_(segment.text());
            }
            drawY += LINE_HEIGHT;
        }
    }

    private static List<Line> buildLines(MatchStatePacket state, Font font) {
        List<Line> lines = new ArrayList<>();
        lines.add(line(font, new Segment(state.matchName(), 0xFFFFFF)));

        // RESULT returns early, so the final screen has no timer or paused line, only the header,
        // a blank spacer and the ranked scores.
        if (state.phase() == MatchStatePacket.Phase.RESULT) {
            lines.add(line(font, new Segment(Component.m_237115_("hud.downedgunlock.match.final_result"), 0xFFD700)));
            lines.add(line(font, new Segment(Component.m_237119_(), 0xFFFFFF)));
            addResultScores(lines, state.scores(), font);
            return lines;
        }

        if (state.phase() == MatchStatePacket.Phase.PAUSED) {
            lines.add(line(font, new Segment(Component.m_237115_("hud.downedgunlock.match.paused"), 0xFFFF55)));
        }

        // Unlimited matches label the tick count as elapsed time, and others label it as remaining
        // time; the number is formatted the same way in both cases.
        String formattedTime = formatDuration(state.timeTicks());
        lines.add(line(font, new Segment(Component.m_237110_(
                state.unlimited() ? "hud.downedgunlock.match.elapsed" : "hud.downedgunlock.match.remaining",
                formattedTime), 0xFFFFFF)));
        lines.add(line(font, new Segment(Component.m_237119_(), 0xFFFFFF)));

        for (MatchStatePacket.TeamScore score : state.scores()) {
            lines.add(scoreLine(font, null, score));
        }
        return lines;
    }

    /**
     * Gives equal kill counts a shared rank and lets the next distinct count take its list
     * position. For example, kills 10, 10, 7 give ranks 1, 1, 3. Ranks follow the list order as
     * sent, so equal counts only share a rank when they sit next to each other.
     */
    private static void addResultScores(List<Line> lines, List<MatchStatePacket.TeamScore> scores, Font font) {
        int previousKills = Integer.MIN_VALUE;
        int rank = 0;
        for (int i = 0; i < scores.size(); i++) {
            MatchStatePacket.TeamScore score = scores.get(i);
            if (score.kills() != previousKills) {
                rank = i + 1;
                previousKills = score.kills();
            }
            lines.add(scoreLine(font, rank, score));
        }
    }

    /**
     * A null rank leaves out the rank segment, which is how the live view shows unranked scores.
     */
    private static Line scoreLine(Font font, Integer rank, MatchStatePacket.TeamScore score) {
        List<Segment> segments = new ArrayList<>();
        if (rank != null) {
            segments.add(new Segment(Component.m_237110_("hud.downedgunlock.match.rank", rank), 0xAAAAAA));
        }
        segments.add(new Segment(score.teamName(), 0xFFFFFF));
        segments.add(new Segment(Component.m_237110_("hud.downedgunlock.match.kills", score.kills()), 0xFFFFFF));
        // The stored width is the sum of the segment widths, the same advance render uses, so the
        // panel fits the drawn text.
        int width = segments.stream().mapToInt(segment -> font.m_92852_(segment.text())).sum();
        return new Line(List.copyOf(segments), width);
    }

    private static Line line(Font font, Segment segment) {
        return new Line(List.of(segment), font.m_92852_(segment.text()));
    }

    private static String formatDuration(long ticks) {
        // Rounds up to whole seconds at 20 ticks per second and floors negatives at zero. For
        // example, 21 ticks give 40 / 20 = 2, 20 ticks give 1, and -30 give 0.
        long seconds = Math.max(0L, (ticks + 19L) / 20L);
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long remainder = seconds % 60L;
        // Hours appear only when non-zero: 3725 seconds give "1:02:05", while 125 seconds give
        // "02:05".
        if (hours > 0L) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, remainder);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, remainder);
    }

    private record Line(List<Segment> segments, int width) {
    }

    private record Segment(Component text, int color) {
    }
}
