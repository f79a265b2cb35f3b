// Stand-in for Point Blank's ProjectileFireRequestPacket: a shot whose projectile, owned by the
// shooter, hits the target.
package com.vicmatskiv.pointblank.network;

import com.vicmatskiv.pointblank.item.GunItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.network.NetworkEvent;

public class ProjectileFireRequestPacket implements Network.Request {
    private final UUID targetId;

    public ProjectileFireRequestPacket(UUID targetId) {
        this.targetId = targetId;
    }

    @Override
    public void handleEnqueued(Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer shooter = contextSupplier.get().getSender();
        if (Network.held(shooter, GunItem.class) != null) {
            Network.hit(shooter, targetId, "a projectile", new Projectile(shooter));
        }
    }
}
