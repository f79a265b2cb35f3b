/*
 * Drops a hit-scan fire request when the sender is downed or inside a firing-blocked region,
 * checked before the handler runs.
 */
package io.github.dortavio.downedgunlock.mixin;

import io.github.dortavio.downedgunlock.common.DownStateUtil;
import io.github.dortavio.downedgunlock.gunlock.GunLockManager;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.vicmatskiv.pointblank.network.HitScanFireRequestPacket", remap = false)
public abstract class HitScanFireRequestPacketMixin {
    @Inject(method = "handleEnqueued", at = @At("HEAD"), cancellable = true, remap = false)
    private void downedgunlock$blockRegionHitScanShot(Supplier<NetworkEvent.Context> contextSupplier, CallbackInfo callback) {
        ServerPlayer player = contextSupplier.get().getSender();
        // Requests with no sender player pass through unchecked.
        if (player == null) {
            return;
        }
        boolean downedBlocked = DownStateUtil.isDowned(player);
        boolean regionBlocked = GunLockManager.isInsideFiringBlockedRegion(player);
        if (!downedBlocked && !regionBlocked) {
            return;
        }
        // The region message goes out only when the region alone blocks the shot. A downed sender
        // is refused with no message, even inside a region.
        if (regionBlocked && !downedBlocked) {
            GunLockManager.sendBlockedMessage(player);
        }
        callback.cancel();
    }
}
