/*
 * Keeps the latest match state packet in one static field for the HUD to read. Each packet
 * received replaces it whole, and clear or tick puts the CLEAR packet back so nothing is drawn.
 */
package io.github.dortavio.downedgunlock.client;

import io.github.dortavio.downedgunlock.network.MatchStatePacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MatchClientState {
    private static MatchStatePacket state = MatchStatePacket.clear();

    private MatchClientState() {
    }

    public static void handle(MatchStatePacket packet) {
        state = packet;
    }

    public static MatchStatePacket state() {
        return state;
    }

    /**
     * Any phase other than CLEAR, including PAUSED and RESULT, counts as something to draw.
     */
    public static boolean shouldRender() {
        return state.phase() != MatchStatePacket.Phase.CLEAR;
    }

    /**
     * When either client field checked here is null, the cached packet is dropped, so the HUD
     * can't keep drawing a match left over from before.
     */
    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            clear();
        }
    }

    public static void clear() {
        state = MatchStatePacket.clear();
    }
}
