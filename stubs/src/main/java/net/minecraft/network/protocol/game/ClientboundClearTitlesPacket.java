// Stand-in for Minecraft's ClientboundClearTitlesPacket: clears the titles on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundClearTitlesPacket(boolean resetTimes) implements Packet {
}
