// Stand-in for Point Blank's HitScanFireRequestPacket: a shot that hits its target at once.
package com.vicmatskiv.pointblank.network;

import com.vicmatskiv.pointblank.item.GunItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class HitScanFireRequestPacket implements Network.Request {
    private final UUID targetId;

    public HitScanFireRequestPacket(UUID targetId) {
        this.targetId = targetId;
    }

    @Override
    public void handleEnqueued(Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer shooter = contextSupplier.get().getSender();
        if (Network.held(shooter, GunItem.class) != null) {
            Network.hit(shooter, targetId, "a hit-scan shot", shooter);
        }
    }
}
