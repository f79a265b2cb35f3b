// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection. Client commands are
// handled (a respawn of a dead player), and sent packets are printed.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    public void m_6272_(ServerboundClientCommandPacket packet) {
        if (packet.m_133850_() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && f_9743_.m_21224_()) {
            f_9743_ = f_9743_.getServer().m_6846_().respawn(f_9743_);
        }
    }

    /**
     * Here only the four title packets are printed and every other packet is ignored, where
     * Minecraft's listener sends each packet to the client over the player's connection.
     */
    public void m_9829_(Packet packet) {
        String name = f_9743_.m_36316_().getName();
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            System.out.println(name + " title: " + title.text());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            System.out.println(name + " subtitle: " + subtitle.text());
        } else if (packet instanceof ClientboundSetTitlesAnimationPacket times) {
            System.out.println(name + " title times: fade in " + times.fadeIn() + ", stay " + times.stay() + ", fade out " + times.fadeOut());
        } else if (packet instanceof ClientboundClearTitlesPacket) {
            System.out.println(name + " title: cleared");
        }
    }
}
