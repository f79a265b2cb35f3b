// Stand-in for PlayerRevive's GiveUpPacket: a bleeding player gives up and dies.
package team.creative.playerrevive.packet;

import net.minecraft.server.level.ServerPlayer;
import team.creative.playerrevive.server.PlayerReviveServer;

public class GiveUpPacket {
    public void executeServer(ServerPlayer player) {
        if (PlayerReviveServer.isBleeding(player)) {
            System.out.println(player.m_36316_().getName() + " gave up");
            PlayerReviveServer.kill(player);
        }
    }
}
