/*
 * Calls into the PlayerRevive mod through reflection, so the mod is needed only at run time. The
 * first public call made while the mod is loaded looks up the server class and its static
 * isBleeding and kill methods, each taking a Player, and caches them in static fields. Both public
 * methods return false when the player is null, the mod is not loaded or the lookup failed. An
 * invocation error is logged at most once.
 */
package io.github.dortavio.downedgunlock.compat.playerrevive;

import io.github.dortavio.downedgunlock.DownedGunLock;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class PlayerReviveCompat {

    private static final String PLAYER_REVIVE_MODID = "playerrevive";
    private static final String SERVER_CLASS_NAME = "team.creative.playerrevive.server.PlayerReviveServer";

    private static Method isBleedingMethod;
    private static Method killMethod;
    private static boolean reflectionInitialized;
    private static boolean reflectionAvailable;
    private static boolean reflectionFailureLogged;

    private PlayerReviveCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(PLAYER_REVIVE_MODID);
    }

    public static boolean isPlayerBleeding(Player player) {
        if (player == null || !isLoaded()) {
            return false;
        }

        initializeReflection();
        if (!reflectionAvailable || isBleedingMethod == null) {
            return false;
        }

        try {
            Object result = isBleedingMethod.invoke(null, player);
            // A null or non-Boolean result is treated as not bleeding.
            return result instanceof Boolean bleeding && bleeding;
        } catch (ReflectiveOperationException exception) {
            logReflectionFailure("PlayerReviveのダウン状態取得に失敗しました", exception);
            return false;
        }
    }

    public static boolean killBleedingPlayer(Player player) {
        if (player == null || !isLoaded()) {
            return false;
        }

        initializeReflection();
        if (!reflectionAvailable || killMethod == null) {
            return false;
        }

        try {
            killMethod.invoke(null, player);
            // True reports only that the call finished without a reflective exception.
            return true;
        } catch (ReflectiveOperationException exception) {
            logReflectionFailure("PlayerReviveの完全死亡処理に失敗しました", exception);
            return false;
        }
    }

    private static void initializeReflection() {
        if (reflectionInitialized) {
            return;
        }

        // Marked before the lookup so that a failure is not retried on later calls and its warning
        // is not repeated.
        reflectionInitialized = true;
        try {
            Class<?> serverClass = Class.forName(SERVER_CLASS_NAME);
            isBleedingMethod = serverClass.getMethod("isBleeding", Player.class);
            killMethod = serverClass.getMethod("kill", Player.class);
            reflectionAvailable = true;
        } catch (ReflectiveOperationException exception) {
            reflectionAvailable = false;
            DownedGunLock.LOGGER.warn(
                    "PlayerReviveの互換APIを読み込めなかったため、全滅処理を無効化します。対応バージョンを確認してください",
                    exception
            );
        }
    }

    private static void logReflectionFailure(String message, ReflectiveOperationException exception) {
        // One flag covers both methods: after the first logged failure, later failures from either
        // method return false silently.
        if (reflectionFailureLogged) {
            return;
        }

        DownedGunLock.LOGGER.warn(message, exception);
        reflectionFailureLogged = true;
    }
}
