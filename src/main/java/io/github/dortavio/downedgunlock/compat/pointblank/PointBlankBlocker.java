/*
 * Decides whether a player's weapon use should be blocked: only while DownStateUtil reports the
 * player as downed and the item in the checked hand is a Point Blank gun or throwable.
 * shouldBlockWeaponAction blocks if either the main hand or the off hand qualifies.
 */
package io.github.dortavio.downedgunlock.compat.pointblank;

import io.github.dortavio.downedgunlock.common.DownStateUtil;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class PointBlankBlocker {

    private PointBlankBlocker() {
    }

    public static boolean shouldBlockWeaponAction(Player player) {
        return shouldBlockHand(player, InteractionHand.MAIN_HAND)
                || shouldBlockHand(player, InteractionHand.OFF_HAND);
    }

    public static boolean shouldBlockHand(Player player, InteractionHand hand) {
        if (player == null || hand == null) {
            return false;
        }

        if (!DownStateUtil.isDowned(player)) {
            return false;
        }

        ItemStack stack = player.m_21120_(hand);
        return PointBlankCompat.isPointBlankWeapon(stack);
    }
}
