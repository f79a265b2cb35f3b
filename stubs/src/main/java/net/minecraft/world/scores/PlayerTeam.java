// Stand-in for Minecraft's PlayerTeam: a scoreboard team with a colour and its members' names.
package net.minecraft.world.scores;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team implements Serializable {
    private final String name;
    private ChatFormatting color = ChatFormatting.RESET;
    final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    /**
     * Nothing is notified here, where Minecraft tells the team's scoreboard of the change.
     */
    public void setColor(ChatFormatting color) { this.color = color; }
    public Set<String> getPlayers() { return players; }

    @Override public String m_5758_() { return name; }
    @Override public ChatFormatting m_7414_() { return color; }

    public Component m_83364_() {
        return Component.m_237113_(name);
    }
}
