/*
 * Holds a named box of block coordinates in one dimension, with both corners inclusive. from
 * builds it from two arbitrary corners by sorting each axis, so the minimum never exceeds the
 * maximum. contains tests a player's block position against those bounds and returns false for
 * players in other dimensions.
 */
package io.github.dortavio.downedgunlock.gunlock;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** 某维度内按方块坐标定义的禁止射击长方体区域。 */
public record GunLockRegion(
        String name,
        ResourceLocation dimension,
        int minX,
        int minY,
        int minZ,
        int maxX,
        int maxY,
        int maxZ
) {
    public static GunLockRegion from(String name, ResourceLocation dimension, BlockPos first, BlockPos second) {
        // Example: corners (5, 70, -3) and (1, 64, 2) give a minimum of (1, 64, -3) and a maximum
        // of (5, 70, 2).
        return new GunLockRegion(
                name,
                dimension,
                Math.min(first.m_123341_(), second.m_123341_()),
                Math.min(first.m_123342_(), second.m_123342_()),
                Math.min(first.m_123343_(), second.m_123343_()),
                Math.max(first.m_123341_(), second.m_123341_()),
                Math.max(first.m_123342_(), second.m_123342_()),
                Math.max(first.m_123343_(), second.m_123343_())
        );
    }

    public boolean contains(Player player) {
        if (player == null || !player.m_9236_().m_46472_().m_135782_().equals(dimension)) {
            return false;
        }
        // The test uses whole block coordinates from m_20183_, and both ends of each axis count as
        // inside.
        BlockPos position = player.m_20183_();
        return position.m_123341_() >= minX && position.m_123341_() <= maxX
                && position.m_123342_() >= minY && position.m_123342_() <= maxY
                && position.m_123343_() >= minZ && position.m_123343_() <= maxZ;
    }
}
