/*
 * Hides another mod's revive overlay on the client while TeamWipeClientState reports a
 * confirmation in progress. It does this by cancelling that overlay's static render method before
 * any of its body runs.
 */
package io.github.dortavio.downedgunlock.mixin.client;

import io.github.dortavio.downedgunlock.client.TeamWipeClientState;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "team.creative.playerrevive.client.ReviveEventClient", remap = false)
public abstract class PlayerReviveOverlayMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = false)
    private static void downedgunlock$hidePlayerReviveOverlay(GuiGraphics graphics, List<Component> lines, CallbackInfo callback) {
        if (TeamWipeClientState.isConfirming()) {
            callback.cancel();
        }
    }
}
