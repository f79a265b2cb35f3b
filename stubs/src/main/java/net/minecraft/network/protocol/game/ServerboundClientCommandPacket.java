// Stand-in for Minecraft's ServerboundClientCommandPacket: a client asking to respawn or for its stats.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action action) implements Packet {
    public enum Action {
        PERFORM_RESPAWN,
        REQUEST_STATS
    }

    public Action m_133850_() {
        return action;
    }
}
