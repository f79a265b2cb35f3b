// Stand-in for Minecraft's PlayerList: the online players, their log in and out, broadcasts and respawns.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final UserBanList bans;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server, UserBanList bans) {
        this.server = server;
        this.bans = bans;
    }

    public List<ServerPlayer> m_11314_() { return players; }
    public UserBanList m_11295_() { return bans; }

    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(player -> player.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.m_36316_().getName().equals(name)).findFirst().orElse(null);
    }

    public void m_240416_(Component message, boolean overlay) {
        System.out.println("[broadcast] " + message);
        players.forEach(player -> player.m_5661_(message, overlay));
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        System.out.println(player.m_36316_().getName() + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        System.out.println(player.m_36316_().getName() + " left the game");
    }

    /** Replaces a dead player with a new one under the same UUID at the world spawn. */
    public ServerPlayer respawn(ServerPlayer old) {
        // This stub always respawns in the overworld at its spawn point, where Minecraft uses the
        // player's own respawn position, such as a bed, and that position's dimension when one is
        // set.
        ServerLevel overworld = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, overworld, old.m_36316_(), old.m_150109_(), old.gameMode());
        player.f_8906_ = old.f_8906_;
        player.f_8906_.f_9743_ = player;
        player.x = overworld.m_220360_().m_123341_() + 0.5D;
        player.y = overworld.m_220360_().m_123342_();
        player.z = overworld.m_220360_().m_123343_() + 0.5D;
        players.set(players.indexOf(old), player);
        System.out.println(player.m_36316_().getName() + " respawned at " + player.m_20183_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player));
        Minecraft.m_91087_().onRespawn(player);
        return player;
    }
}
