/*
 * Carries one boolean from the server to the client and applies it to the client-side firing-lock
 * state. encode writes the flag and decode reads it back in the same order. handle queues the
 * update on the main thread, runs it only on a physical client, and marks the packet handled.
 */
package io.github.dortavio.downedgunlock.network;

import io.github.dortavio.downedgunlock.client.GunLockClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Tells the client whether firing is blocked where its player stands. */
public record GunLockStatePacket(boolean blocked) {
    public static void encode(GunLockStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.blocked);
    }

    public static GunLockStatePacket decode(FriendlyByteBuf buffer) {
        return new GunLockStatePacket(buffer.readBoolean());
    }

    public static void handle(GunLockStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> GunLockClientState.setFiringBlocked(packet.blocked)));
        context.setPacketHandled(true);
    }
}
