// Stand-in for Minecraft's Scoreboard: teams by name, each player (by name) on at most one.
package net.minecraft.world.scores;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard implements Serializable {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }
    public Collection<PlayerTeam> m_83491_() { return teams.values(); }

    /**
     * A taken name returns the existing team in this stub, where Minecraft throws
     * IllegalArgumentException.
     */
    public PlayerTeam addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }

    public void addPlayerToTeam(String player, PlayerTeam team) {
        removePlayerFromTeam(player);
        team.players.add(player);
    }

    public void removePlayerFromTeam(String player) {
        teams.values().forEach(team -> team.players.remove(player));
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teams.values().stream().filter(team -> team.players.contains(player)).findFirst().orElse(null);
    }
}
