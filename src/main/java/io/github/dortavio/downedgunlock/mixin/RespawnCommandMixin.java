/*
 * Blocks a client's respawn request while TeamWipeManager reports manual respawn as blocked for
 * that player, and leaves other client commands alone.
 */
package io.github.dortavio.downedgunlock.mixin;

import io.github.dortavio.downedgunlock.common.TeamWipeManager;

import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class RespawnCommandMixin {
    /**
     * Both method names are listed with remapping off, so the injection matches whichever name the
     * listener class carries at runtime.
     */
    @Inject(method = {
            "handleClientCommand(Lnet/minecraft/network/protocol/game/ServerboundClientCommandPacket;)V",
            "m_6272_(Lnet/minecraft/network/protocol/game/ServerboundClientCommandPacket;)V"
    }, at = @At("HEAD"), cancellable = true, remap = false)
    private void downedgunlock$blockEarlyManualRespawn(ServerboundClientCommandPacket packet, CallbackInfo callback) {
        ServerPlayer player = ((ServerGamePacketListenerImpl) (Object) this).f_9743_;
        // Only PERFORM_RESPAWN is checked; any other client command action goes through unchanged.
        if (packet.m_133850_() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN
                && TeamWipeManager.isManualRespawnBlocked(player)) {
            callback.cancel();
        }
    }
}
