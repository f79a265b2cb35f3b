// Stand-in for Minecraft's ClientLevel: the level the local player is in.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final Scoreboard scoreboard;

    public ClientLevel(ResourceKey<Level> dimension, Scoreboard scoreboard) {
        super(dimension);
        this.scoreboard = scoreboard;
    }

    @Override
    public Scoreboard getScoreboard() { return scoreboard; }
}
