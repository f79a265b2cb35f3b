/*
 * Cancels thrown-projectile request packets from a downed sender before their handler runs.
 */
package io.github.dortavio.downedgunlock.mixin;

import io.github.dortavio.downedgunlock.common.DownStateUtil;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.vicmatskiv.pointblank.network.ThrowProjectileRequestPacket", remap = false)
public abstract class ThrowProjectileRequestPacketMixin {
    /**
     * A request with no sender player is not checked, and a downed sender's throw is dropped with
     * no message.
     */
    @Inject(method = "handleEnqueued", at = @At("HEAD"), cancellable = true, remap = false)
    private void downedgunlock$blockDownedThrow(Supplier<NetworkEvent.Context> contextSupplier, CallbackInfo callback) {
        ServerPlayer player = contextSupplier.get().getSender();
        if (player != null && DownStateUtil.isDowned(player)) {
            callback.cancel();
        }
    }
}
