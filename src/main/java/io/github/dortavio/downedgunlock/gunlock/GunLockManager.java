/*
 * Tracks, per player UUID, whether the player stands in any region held by GunLockSavedData, and
 * sends a GunLockStatePacket to that player's client when the result changes. tick walks all
 * online players and calls sync without forcing, so a packet goes out only on a player's first
 * check or after a change; forcing sync resends regardless. The cache is shared static state: an
 * entry left behind for a departed player makes that UUID's next sync compare against an old value
 * and possibly skip the packet. sendBlockedMessage is separate and is throttled by
 * MessageCooldown.
 */
package io.github.dortavio.downedgunlock.gunlock;

import io.github.dortavio.downedgunlock.common.MessageCooldown;
import io.github.dortavio.downedgunlock.constant.MessageConstants;
import io.github.dortavio.downedgunlock.network.GunLockStatePacket;
import io.github.dortavio.downedgunlock.network.ModNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * 管理玩家射击开关状态同步，以及禁用状态下的提示消息。
 */
public final class GunLockManager {
    /**
     * Last blocked value sent for each player UUID; a missing key means nothing has been sent yet.
     * It is a plain HashMap with no locking.
     */
    private static final Map<UUID, Boolean> LAST_SYNCED_STATE = new HashMap<>();

    private GunLockManager() {
    }

    /**
     * 如果玩家不是旁观者且位于任一禁止射击区域内，则返回 true。
     */
    public static boolean isInsideFiringBlockedRegion(ServerPlayer player) {
        if (player == null || player.m_5833_()) {
            return false;
        }

        // Scans every stored region on each call and stops at the first match; with no regions the
        // result is false.
        return GunLockSavedData.get(player.m_20194_()).regions().stream()
                .anyMatch(region -> region.contains(player));
    }

    /**
     * 对所有在线玩家检查并同步禁止射击状态。
     */
    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sync(player, false);
        }
    }

    /** 当状态变化或强制同步时，向客户端发送状态包。 */
    public static void sync(ServerPlayer player, boolean force) {
        boolean blocked = isInsideFiringBlockedRegion(player);
        // put returns the old value, so the cache is read and updated in one step, and it is
        // updated even when no packet is sent.
        Boolean previous = LAST_SYNCED_STATE.put(player.m_20148_(), blocked);
        // previous is unboxed for the != test, and the null check before it keeps that from
        // throwing. Example: previous false and blocked true sends; previous true and blocked true
        // sends nothing unless force is set.
        if (force || previous == null || previous != blocked) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new GunLockStatePacket(blocked));
        }
    }

    /** 受冷却限制地向玩家发送禁止射击提示。 */
    public static void sendBlockedMessage(ServerPlayer player) {
        if (!MessageCooldown.canSend(player)) {
            return;
        }

        player.m_5661_(MessageConstants.GUNLOCK_BLOCK_MESSAGE, true);
        // Marked only after the message is shown, so a call rejected by the cooldown never
        // restarts it.
        MessageCooldown.markSent(player);
    }

    /** Clears the player's cached sync state. */
    public static void clear(ServerPlayer player) {
        LAST_SYNCED_STATE.remove(player.m_20148_());
    }

    public static void reset() {
        // With the cache empty, the next tick treats every online player as new and sends each one
        // a packet.
        LAST_SYNCED_STATE.clear();
    }
}
