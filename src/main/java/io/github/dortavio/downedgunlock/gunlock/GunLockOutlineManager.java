/*
 * Draws a region's bounding box with particles for one player, once right away in show and then
 * from tick every UPDATE_INTERVAL_TICKS until DISPLAY_TICKS have passed. The static map holds at
 * most one display per player UUID, so a new show replaces the old outline and restarts its timer.
 * render skips players in another dimension, picks a sampling step that keeps large boxes within
 * roughly MAX_POINTS_PER_UPDATE particles, and the three draw methods place points along the box's
 * twelve edges, four per axis. tick drops an entry once its player is offline or it has expired.
 */
package io.github.dortavio.downedgunlock.gunlock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** 用粒子短暂描绘 GUNLOCK 区域的边框。 */
public final class GunLockOutlineManager {
    /**
     * 100 ticks. With show at tick 1003 the outline expires at 1103, is redrawn by tick at 1010
     * through 1100, and is dropped at 1110.
     */
    private static final int DISPLAY_TICKS = 20 * 5;
    private static final int UPDATE_INTERVAL_TICKS = 10;
    /**
     * A rough cap per redraw; because each edge loop also draws its starting point, the real count
     * can be slightly higher.
     */
    private static final int MAX_POINTS_PER_UPDATE = 120;

    private static final Map<UUID, Display> DISPLAYS = new HashMap<>();

    private GunLockOutlineManager() {
    }

    public static void show(ServerPlayer player, GunLockRegion region) {
        // The expiry is stored as an absolute tick value, so tick needs only one comparison.
        DISPLAYS.put(player.m_20148_(), new Display(region, player.m_20194_().m_129921_() + DISPLAY_TICKS));
        render(player, region);
    }

    public static void tick(MinecraftServer server) {
        // Redraws and pruning happen only on every tenth tick; other ticks return at once.
        if (server.m_129921_() % UPDATE_INTERVAL_TICKS != 0) {
            return;
        }
        Iterator<Map.Entry<UUID, Display>> iterator = DISPLAYS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Display> entry = iterator.next();
            // The entry holds no player reference, so the player is looked up by UUID on each
            // pass; null means no online player has that UUID.
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            Display display = entry.getValue();
            if (player == null || server.m_129921_() >= display.expiresAtTick) {
                // Removal goes through the iterator, because removing from DISPLAYS directly while
                // iterating would throw ConcurrentModificationException.
                iterator.remove();
                continue;
            }
            render(player, display.region);
        }
    }

    public static void clear(ServerPlayer player) {
        DISPLAYS.remove(player.m_20148_());
    }

    public static void reset() {
        DISPLAYS.clear();
    }

    private static void render(ServerPlayer player, GunLockRegion region) {
        // When the player is in a different dimension, nothing is drawn but the entry stays, so
        // the outline appears again if the player returns before expiry.
        if (!player.m_9236_().m_46472_().m_135782_().equals(region.dimension())
                || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        // Bounds are inclusive, so a region from 0 to 9 spans 10 blocks.
        int lengthX = region.maxX() - region.minX() + 1;
        int lengthY = region.maxY() - region.minY() + 1;
        int lengthZ = region.maxZ() - region.minZ() + 1;
        int totalEdgeLength = 4 * (lengthX + lengthY + lengthZ);
        // Example: a 100×10×50 box has a total edge length of 4 × 160 = 640 and a step of ceil(640
        // / 120) = 6, so points fall every 6 blocks. Any box with a total of 120 or less uses step
        // 1.
        int step = Math.max(1, (int) Math.ceil(totalEdgeLength / (double) MAX_POINTS_PER_UPDATE));

        double minX = region.minX();
        double minY = region.minY();
        double minZ = region.minZ();
        // Adding 1 moves each maximum to the far face of the last block, so the outline encloses
        // whole blocks.
        double maxX = region.maxX() + 1.0D;
        double maxY = region.maxY() + 1.0D;
        double maxZ = region.maxZ() + 1.0D;

        drawXEdges(level, player, minX, maxX, minY, maxY, minZ, maxZ, step);
        drawYEdges(level, player, minX, maxX, minY, maxY, minZ, maxZ, step);
        drawZEdges(level, player, minX, maxX, minY, maxY, minZ, maxZ, step);
    }

    private static void drawXEdges(ServerLevel level, ServerPlayer player,
                                   double minX, double maxX, double minY, double maxY,
                                   double minZ, double maxZ, int step) {
        // The loop starts at the minimum and adds step, so it reaches the far corner only when the
        // length is a multiple of step. The Y and Z loops behave the same way.
        for (double x = minX; x <= maxX; x += step) {
            particle(level, player, x, minY, minZ);
            particle(level, player, x, minY, maxZ);
            particle(level, player, x, maxY, minZ);
            particle(level, player, x, maxY, maxZ);
        }
    }

    private static void drawYEdges(ServerLevel level, ServerPlayer player,
                                   double minX, double maxX, double minY, double maxY,
                                   double minZ, double maxZ, int step) {
        for (double y = minY; y <= maxY; y += step) {
            particle(level, player, minX, y, minZ);
            particle(level, player, minX, y, maxZ);
            particle(level, player, maxX, y, minZ);
            particle(level, player, maxX, y, maxZ);
        }
    }

    private static void drawZEdges(ServerLevel level, ServerPlayer player,
                                   double minX, double maxX, double minY, double maxY,
                                   double minZ, double maxZ, int step) {
        for (double z = minZ; z <= maxZ; z += step) {
            particle(level, player, minX, minY, z);
            particle(level, player, minX, maxY, z);
            particle(level, player, maxX, minY, z);
            particle(level, player, maxX, maxY, z);
        }
    }

    private static void particle(ServerLevel level, ServerPlayer player, double x, double y, double z) {
        // Sends a single particle at the exact point to this player, with zero offsets and speed.
        level.m_8624_(player, ParticleTypes.f_123810_, true, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * expiresAtTick is an absolute tick value that tick compares with >=.
     */
    private record Display(GunLockRegion region, int expiresAtTick) {
    }
}
