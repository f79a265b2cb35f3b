// Stand-in for Point Blank's network: requests go from a player's client to the server, which handles
// them on its thread with a NetworkEvent.Context whose sender is that player.
package com.vicmatskiv.pointblank.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Network {
    private Network() {
    }

    public interface Request {
        void handleEnqueued(Supplier<NetworkEvent.Context> context);
    }

    /** Sends a request from the local player's client. */
    public static void sendToServer(Request request) {
        send(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(Minecraft.m_91087_().f_91074_.m_20148_()), request);
    }

    public static void send(ServerPlayer sender, Request request) {
        System.out.println(sender.m_36316_().getName() + " -> server: " + request.getClass().getSimpleName());
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        context.enqueueWork(() -> request.handleEnqueued(() -> context));
    }

    /** A shot that hits its target (when one is online) through the direct entity, caused by the shooter. */
    static void hit(ServerPlayer shooter, UUID targetId, String shot, Entity direct) {
        ServerPlayer target = targetId == null ? null : shooter.getServer().m_6846_().m_11259_(targetId);
        System.out.println(shooter.m_36316_().getName() + " fires " + shot + (target == null ? " that hits nothing" : ""));
        if (target != null) {
            target.hurt(new DamageSource("bullet", direct, shooter), 5.0F);
        }
    }

    /** The sender's main-hand stack when there is a sender and the stack is of the item type, else null (and says so). */
    static ItemStack held(ServerPlayer player, Class<?> itemType) {
        if (player == null) {
            System.out.println("request without a sender: nothing to do");
            return null;
        }
        ItemStack stack = player.m_21205_();
        if (!itemType.isInstance(stack.m_41720_())) {
            System.out.println(player.m_36316_().getName() + " holds no " + itemType.getSimpleName());
            return null;
        }
        return stack;
    }
}
