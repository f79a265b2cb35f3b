// Stand-in for Minecraft's LocalPlayer: the client's copy of its own player, sharing the server
// player's inventory, game mode and health as the integrated game keeps them in sync.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    private final ServerPlayer source;

    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.m_36316_(), source.m_150109_());
        this.source = source;
    }

    @Override public GameType gameMode() { return source.gameMode(); }
    @Override public boolean m_21224_() { return source.m_21224_(); }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println(m_36316_().getName() + (actionBar ? " actionbar (client): " : " chat (client): ") + message);
    }
}
