// Stand-in for Point Blank's ThrowProjectileRequestPacket: throws the throwable in hand, using it up.
package com.vicmatskiv.pointblank.network;

import com.vicmatskiv.pointblank.item.ThrowableItem;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ThrowProjectileRequestPacket implements Network.Request {
    @Override
    public void handleEnqueued(Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        ItemStack throwable = Network.held(player, ThrowableItem.class);
        if (throwable != null) {
            throwable.shrink(1);
            System.out.println(player.m_36316_().getName() + " throws " + throwable.m_41720_());
        }
    }
}
