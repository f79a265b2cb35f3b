/*
 * Holds one client-side flag saying whether firing is currently blocked; callers set and read it,
 * and clear resets it to false.
 */
package io.github.dortavio.downedgunlock.client;

public final class GunLockClientState {
    private static boolean firingBlocked;

    private GunLockClientState() {
    }

    public static boolean isFiringBlocked() {
        return firingBlocked;
    }

    public static void setFiringBlocked(boolean blocked) {
        firingBlocked = blocked;
    }

    public static void clear() {
        firingBlocked = false;
    }
}
