/*
 * Checks on the client how firing, aiming and gun keys behave when the player is downed, standing
 * inside a gun-lock region, free, or playing without the pointblank mod. Each test starts a fresh
 * world with Dev holding a gun. It then drives the game through console lines and searches their
 * printed output.
 */
package io.github.dortavio.downedgunlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientLockTest {
    @BeforeEach
    void setUp() throws InterruptedException {
        Game.fresh();
        Game.run("give Dev gun");
        // The client shows a blocked-action message at most once a second.
        Thread.sleep(1000);
    }

    @Test
    void downedPlayerCannotFireAimOrUseGunKeys() {
        Game.run("key use down", "key attack down", "tick");
        // Taking 30 damage downs Dev, so the clicks that follow must be cancelled and the held aim
        // and fire state must be dropped.
        String out = Game.run("hurt Dev 30", "key attack click", "key use click", "key reload click", "tick");
        assertTrue(out.contains("Dev key.attack click cancelled\n"));
        assertTrue(out.contains("Dev key.use click cancelled\n"));
        assertTrue(out.contains("[pointblank] Dev gun aiming off"));
        assertTrue(out.contains("[pointblank] Dev gun fire state IDLE"));
        // Splitting on the message gives one more piece than there are matches, so length minus
        // one counts how often it was shown: exactly once, despite several blocked keys.
        assertEquals(1, out.split("Dev actionbar \\(client\\): You cannot use weapons while downed").length - 1);
        assertFalse(out.contains("request"));
        assertFalse(Minecraft.m_91087_().f_91066_.f_92095_.m_90857_());
        assertFalse(Game.run("tick 5", "key reload click", "tick").contains("Request"));
    }

    @Test
    void regionBlocksAttackButNotUse() {
        Game.run("/gunlock pos1", "/gunlock pos2", "/gunlock create Here", "tick");
        String out = Game.run("key attack down", "key use click", "tick");
        assertTrue(out.contains("Dev key.attack click cancelled\n"));
        assertTrue(out.contains("Dev actionbar (client): Firing is not allowed here"));
        assertTrue(out.contains("Dev uses pointblank:gun"));
        assertFalse(out.contains("HitScanFireRequestPacket"));
        // Moving Dev out of the region lifts the lock, so the attack key that is still held now
        // sends a fire request.
        out = Game.run("tp Dev 9 64 9", "tick");
        assertTrue(out.contains("Dev -> server: HitScanFireRequestPacket"));
    }

    @Test
    void freePlayerFiresAsPointBlankDoes() {
        String out = Game.run("key attack down", "tick", "tick");
        assertTrue(out.contains("Dev swings"));
        assertEquals(1, out.split("Dev -> server: HitScanFireRequestPacket").length - 1);
        assertTrue(Game.run("give Dev stone", "key attack click", "tick").contains("Dev swings"));
    }

    @Test
    void withoutPointBlankNothingIsBlocked() {
        // The removal is undone in finally, so later tests still see the mod.
        ModList.get().getMods().remove("pointblank");
        try {
            String out = Game.run("hurt Dev 30", "key attack click", "tick");
            assertTrue(out.contains("Dev swings"));
            assertFalse(out.contains("actionbar"));
        } finally {
            ModList.get().getMods().add("pointblank");
        }
    }
}
