// Stand-in for Minecraft's ServerLevel: a dimension of the server with its data storage. Particles
// sent to a player are gathered and printed as one batch a tick: how many, to whom, and the box they span.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<String, double[]> particleBatches = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    /**
     * The spawn is fixed at 0 64 0 here; Minecraft's reads it from the level data.
     */
    public BlockPos m_220360_() { return new BlockPos(0, 64, 0); }
    @Override public Scoreboard getScoreboard() { return server.m_129896_(); }

    public void tickTime() {
        gameTime++;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean force, double x, double y,
            double z, int count, double dx, double dy, double dz, double speed) {
        // Distance is not checked and force is ignored here; Minecraft's sends only within 32
        // blocks, or 512 when forced.
        if (player.m_9236_() != this) {
            return false;
        }
        double[] batch = particleBatches.computeIfAbsent(player.m_36316_().getName() + " " + type,
                ignored -> new double[] {0, x, y, z, x, y, z});
        batch[0] += count;
        batch[1] = Math.min(batch[1], x);
        batch[2] = Math.min(batch[2], y);
        batch[3] = Math.min(batch[3], z);
        batch[4] = Math.max(batch[4], x);
        batch[5] = Math.max(batch[5], y);
        batch[6] = Math.max(batch[6], z);
        return true;
    }

    public void flushParticles() {
        particleBatches.forEach((target, b) -> System.out.printf("particles -> %s: %d spanning (%s, %s, %s) to (%s, %s, %s)%n",
                target, (int) b[0], b[1], b[2], b[3], b[4], b[5], b[6]));
        particleBatches.clear();
    }
}
