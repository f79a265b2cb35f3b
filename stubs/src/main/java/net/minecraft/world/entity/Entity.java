// Stand-in for Minecraft's Entity: a UUID, a level and a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

public class Entity {
    private final UUID uuid;
    protected Level level;
    public double x;
    public double y;
    public double z;

    public Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }

    /**
     * A plain entity has no team in this stub, where Minecraft looks one up on the level's
     * scoreboard.
     */
    public Team m_5647_() {
        return null;
    }
}
