/*
 * Stops the give-up packet from taking effect while TeamWipeManager blocks manual give-up for the
 * player. @Pseudo lets the mixin be skipped without error when the target class is absent.
 */
package io.github.dortavio.downedgunlock.mixin;

import io.github.dortavio.downedgunlock.common.TeamWipeManager;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "team.creative.playerrevive.packet.GiveUpPacket", remap = false)
public abstract class GiveUpPacketMixin {
    /**
     * Cancelling at the head skips the whole server-side handler and sends no message to the
     * player.
     */
    @Inject(method = "executeServer", at = @At("HEAD"), cancellable = true, remap = false)
    private void downedgunlock$blockGiveUpDuringTeamWipe(ServerPlayer player, CallbackInfo callback) {
        if (TeamWipeManager.isManualGiveUpBlocked(player)) {
            callback.cancel();
        }
    }
}
