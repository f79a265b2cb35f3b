/*
 * Cancels an aiming-change request packet from a downed sender before its handler runs, but only
 * when the request turns aiming on, so a downed player can still stop aiming.
 */
package io.github.dortavio.downedgunlock.mixin;

import io.github.dortavio.downedgunlock.common.DownStateUtil;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.vicmatskiv.pointblank.network.AimingChangeRequestPacket", remap = false)
public abstract class AimingChangeRequestPacketMixin {
    @Shadow
    private boolean isAimingEnabled;

    /**
     * isAimingEnabled is the packet's own field, shadowed in. A request with it false is never
     * cancelled, and a null sender is let through.
     */
    @Inject(method = "handleEnqueued", at = @At("HEAD"), cancellable = true, remap = false)
    private void downedgunlock$blockDownedAimStart(Supplier<NetworkEvent.Context> contextSupplier, CallbackInfo callback) {
        ServerPlayer player = contextSupplier.get().getSender();
        if (isAimingEnabled && player != null && DownStateUtil.isDowned(player)) {
            callback.cancel();
        }
    }
}
