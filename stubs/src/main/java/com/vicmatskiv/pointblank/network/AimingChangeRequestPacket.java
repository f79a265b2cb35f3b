// Stand-in for Point Blank's AimingChangeRequestPacket: starts or stops aiming the gun in hand.
package com.vicmatskiv.pointblank.network;

import com.vicmatskiv.pointblank.item.GunItem;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class AimingChangeRequestPacket implements Network.Request {
    private boolean isAimingEnabled;

    public AimingChangeRequestPacket(boolean isAimingEnabled) {
        this.isAimingEnabled = isAimingEnabled;
    }

    @Override
    public void handleEnqueued(Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer player = contextSupplier.get().getSender();
        ItemStack gun = Network.held(player, GunItem.class);
        if (gun != null) {
            gun.m_41784_().m_128379_("Aiming", isAimingEnabled);
            System.out.println(player.m_36316_().getName() + (isAimingEnabled ? " starts" : " stops") + " aiming");
        }
    }
}
