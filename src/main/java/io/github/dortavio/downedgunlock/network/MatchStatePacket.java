/*
 * Carries the match phase, match name, unlimited flag, tick count and per-team kill scores from
 * server to client. encode and decode must handle the fields in the same order. handle passes the
 * decoded packet on to MatchClientState, but only on the client.
 */
package io.github.dortavio.downedgunlock.network;

import io.github.dortavio.downedgunlock.client.MatchClientState;
import io.github.dortavio.downedgunlock.match.MatchLimits;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record MatchStatePacket(MatchStatePacket.Phase phase, Component matchName, boolean unlimited, long timeTicks, List<MatchStatePacket.TeamScore> scores) {
    public enum Phase {
        CLEAR,
        RUNNING,
        PAUSED,
        RESULT
    }

    public record TeamScore(Component teamName, int kills) {
    }

    /**
     * A CLEAR packet carries no scores, a zero tick count and unlimited set to false.
     */
    public static MatchStatePacket clear() {
        return new MatchStatePacket(Phase.CLEAR, Component.m_237119_(), false, 0L, List.of());
    }

    public static void encode(MatchStatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.phase);
        buffer.m_130083_(packet.matchName);
        buffer.writeBoolean(packet.unlimited);
        // Negative tick counts are clamped before writing, so -5 is sent as 0.
        buffer.m_130103_(Math.max(0L, packet.timeTicks));
        // Refusing oversized lists at send time keeps every packet this side builds within the
        // bound that decode enforces.
        if (packet.scores.size() > MatchLimits.MAX_TEAM_COUNT) {
            throw new IllegalArgumentException("Too many match teams: " + packet.scores.size());
        }
        buffer.m_130130_(packet.scores.size());
        for (TeamScore score : packet.scores) {
            buffer.m_130083_(score.teamName());
            buffer.m_130130_(Math.max(0, score.kills()));
        }
    }

    public static MatchStatePacket decode(FriendlyByteBuf buffer) {
        Phase phase = buffer.m_130066_(Phase.class);
        Component matchName = buffer.m_130238_();
        boolean unlimited = buffer.readBoolean();
        long timeTicks = buffer.m_130258_();
        int count = buffer.m_130242_();
        // The count is checked before the list is allocated, so a malformed length fails with
        // DecoderException instead of allocating or looping without limit.
        if (count < 0 || count > MatchLimits.MAX_TEAM_COUNT) {
            throw new DecoderException("Invalid match team count: " + count);
        }
        List<TeamScore> scores = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            // Kills are clamped to zero again on read, so a negative value from the wire shows as
            // 0.
            scores.add(new TeamScore(buffer.m_130238_(), Math.max(0, buffer.m_130242_())));
        }
        // List.copyOf hands the client an unmodifiable score list.
        return new MatchStatePacket(phase, matchName, unlimited, timeTicks, List.copyOf(scores));
    }

    public static void handle(MatchStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork runs the update on the main thread, and DistExecutor keeps the client-only
        // state class from being touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> MatchClientState.handle(packet)));
        context.setPacketHandled(true);
    }
}
