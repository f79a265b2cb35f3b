// Stand-in for Point Blank's FireModeRequestPacket: switches the gun in hand between single and automatic fire.
package com.vicmatskiv.pointblank.network;

import com.vicmatskiv.pointblank.item.GunItem;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class FireModeRequestPacket implements Network.Request {
    @Override
    public void handleEnqueued(Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        ItemStack gun = Network.held(player, GunItem.class);
        if (gun != null) {
            String mode = "AUTOMATIC".equals(gun.m_41784_().m_128461_("FireMode")) ? "SINGLE" : "AUTOMATIC";
            gun.m_41784_().m_128359_("FireMode", mode);
            System.out.println(player.m_36316_().getName() + " switches fire mode to " + mode);
        }
    }
}
