// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket: sets the subtitle on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(net.minecraft.network.chat.Component text) implements Packet {
}
