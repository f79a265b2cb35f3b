/*
 * Throttles messages per player. Callers check canSend before sending and call markSent
 * afterwards, and both read the current tick from the player's level, so the gap is measured in
 * game ticks. clear drops the entry, and the map is static and concurrent, so any thread may call
 * these methods.
 */
package io.github.dortavio.downedgunlock.common;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * プレイヤーごとのメッセージ送信頻度制限（レート制限）。
 *
 * <p>同一プレイヤーへのメッセージ送出の間に、最小{@link #MESSAGE_INTERVAL_TICKS}ゲームティックの
 * 間隔を強制する。クールダウンはプレイヤーごとに1つで、メッセージの種類は区別しない。</p>
 *
 * <p>状態はプレイヤーUUIDによってキー化され、{@link #clear}で削除される。</p>
 */
public final class MessageCooldown {

    /** Minimum tick gap between two messages to the same player. */
    private static final long MESSAGE_INTERVAL_TICKS = 20L;

    /** 各プレイヤーの最後にメッセージ送信したゲームティック、UUIDをキー化。 */
    private static final Map<UUID, Long> LAST_SENT_TICK = new ConcurrentHashMap<>();

    private MessageCooldown() {
    }

    /** 現在のティックで{@code player}がメッセージを受信する資格があるかどうか。初回メッセージ（記録なし）は常に許可される。 */
    public static boolean canSend(ServerPlayer player) {
        // For example, after a send at tick 100, tick 119 gives a gap of 19 and is refused, while
        // tick 120 gives 20 and is allowed.
        long now = player.m_284548_().m_46467_();
        Long last = LAST_SENT_TICK.get(player.m_20148_());
        return last == null || now - last >= MESSAGE_INTERVAL_TICKS;
    }

    /** {@code player}へのメッセージ送出後に呼び出して、次の抑制ウィンドウを開始する。 */
    public static void markSent(ServerPlayer player) {
        // Overwrites any earlier entry, so the window always restarts from the latest send.
        LAST_SENT_TICK.put(player.m_20148_(), player.m_284548_().m_46467_());
    }

    /** プレイヤーのクールダウン記録を削除する。 */
    public static void clear(ServerPlayer player) {
        LAST_SENT_TICK.remove(player.m_20148_());
    }
}
