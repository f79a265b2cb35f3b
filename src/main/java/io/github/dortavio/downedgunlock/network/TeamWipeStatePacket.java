/*
 * Tells the client which team-wipe phase is active and gives it a countdown value. The factories
 * fix the countdown for each phase, and handle forwards the packet to TeamWipeClientState on the
 * client's main thread.
 */
package io.github.dortavio.downedgunlock.network;

import io.github.dortavio.downedgunlock.client.TeamWipeClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record TeamWipeStatePacket(TeamWipeStatePacket.Phase phase, int countdownValue) {
    public enum Phase {
        CLEAR,
        CONFIRMING,
        RESPAWNING,
        NORMAL_RESPAWNING
    }

    /**
     * CLEAR and CONFIRMING always carry a countdown of 0.
     */
    public static TeamWipeStatePacket clear() {
        return new TeamWipeStatePacket(Phase.CLEAR, 0);
    }

    public static TeamWipeStatePacket confirming() {
        return new TeamWipeStatePacket(Phase.CONFIRMING, 0);
    }

    /**
     * The countdown is floored at 1, so 0 or -3 becomes 1 and a respawning packet built here never
     * carries zero.
     */
    public static TeamWipeStatePacket respawning(int countdownValue) {
        return new TeamWipeStatePacket(Phase.RESPAWNING, Math.max(1, countdownValue));
    }

    public static TeamWipeStatePacket normalRespawning(int countdownValue) {
        return new TeamWipeStatePacket(Phase.NORMAL_RESPAWNING, Math.max(1, countdownValue));
    }

    public static void encode(TeamWipeStatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.phase);
        buffer.m_130130_(packet.countdownValue);
    }

    /**
     * decode reads the fields in encode's order and does no clamping, so the value the client gets
     * is exactly the one that was written.
     */
    public static TeamWipeStatePacket decode(FriendlyByteBuf buffer) {
        return new TeamWipeStatePacket(buffer.m_130066_(Phase.class), buffer.m_130242_());
    }

    public static void handle(TeamWipeStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The same main-thread, client-only dispatch as the other state packets.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> TeamWipeClientState.handle(packet)));
        context.setPacketHandled(true);
    }
}
