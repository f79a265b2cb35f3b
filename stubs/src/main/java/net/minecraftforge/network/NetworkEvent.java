// Stand-in for Forge's NetworkEvent.Context: who sent a packet; work is run on the game thread, which
// in the stand-in is the thread that delivers the packet.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        /** The sender is the player whose client sent the packet, or null for a packet to the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() { return sender; }

        /** Each packet is delivered once and not passed on, handled or not. */
        public void setPacketHandled(boolean handled) {
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
