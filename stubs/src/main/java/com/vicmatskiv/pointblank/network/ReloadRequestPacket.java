// Stand-in for Point Blank's ReloadRequestPacket: fills the magazine of the gun in hand.
package com.vicmatskiv.pointblank.network;

import com.vicmatskiv.pointblank.item.GunItem;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ReloadRequestPacket implements Network.Request {
    @Override
    public void handleEnqueued(Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        ItemStack gun = Network.held(player, GunItem.class);
        if (gun != null) {
            gun.m_41784_().m_128405_("Ammo", 30);
            System.out.println(player.m_36316_().getName() + " reloads (30 rounds)");
        }
    }
}
