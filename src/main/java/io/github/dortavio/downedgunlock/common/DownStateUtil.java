/*
 * Gives other code one null-tolerant check for whether a player counts as downed, by delegating to
 * the PlayerRevive compat layer's bleeding test.
 */
package io.github.dortavio.downedgunlock.common;

import io.github.dortavio.downedgunlock.compat.playerrevive.PlayerReviveCompat;

import net.minecraft.world.entity.player.Player;

/**
 * PlayerRevive 導入環境でのダウン状態判定のための共通ヘルパー。
 */
public final class DownStateUtil {

    private DownStateUtil() {
    }

    /**
     * PlayerReviveの出血状態をダウン状態として扱う。
     * プレイヤーがnullの場合はfalseを返す。
     */
    public static boolean isDowned(Player player) {
        // A null player counts as not downed and is never passed to the compat layer.
        if (player == null) {
            return false;
        }
        return PlayerReviveCompat.isPlayerBleeding(player);
    }
}
