/*
 * Cancels reload and fire-mode request packets from downed senders before their handler runs, with
 * one injection serving both target classes.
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

@Mixin(targets = {
        "com.vicmatskiv.pointblank.network.ReloadRequestPacket",
        "com.vicmatskiv.pointblank.network.FireModeRequestPacket"
}, remap = false)
public abstract class DownedGunStateRequestPacketMixin {
    // A request with no sender player is handled normally; only a downed sender's request is
    // dropped, with no message.
    @Inject(method = "handleEnqueued", at = @At("HEAD"), cancellable = true, remap = false)
    private void downedgunlock$blockDownedGunStateChange(Supplier<NetworkEvent.Context> contextSupplier, CallbackInfo callback) {
        ServerPlayer player = contextSupplier.get().getSender();
        if (player != null && DownStateUtil.isDowned(player)) {
            callback.cancel();
        }
    }
}
