/*
 * Runs scripted games to check that a player hurt by 30 gets no output from gun actions (shots and
 * the damage they deal, aiming on, reloads, fire-mode switches, throws, action-bar text) except
 * aiming off, and that reloading works after a revive; a second test hands Point Blank request
 * packets a context with no sender.
 */
package io.github.dortavio.downedgunlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vicmatskiv.pointblank.network.AimingChangeRequestPacket;
import com.vicmatskiv.pointblank.network.ReloadRequestPacket;

import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MixinTest {
    @BeforeEach
    void setUp() {
        Game.fresh();
        // Alex starts out aiming, which is what lets the later aim-off give a "stops aiming" line.
        Game.run("join Alex", "give Alex gun", "aim Alex on");
    }

    @Test
    void downedPlayerCannotUseGunsButMayStopAiming() {
        String out = Game.run("hurt Alex 30", "shoot Alex Dev", "shoot Alex Dev projectile", "aim Alex on", "reload Alex",
                "firemode Alex", "give Alex throwable", "throw Alex");
        assertFalse(out.contains("Alex fires"));
        assertFalse(out.contains("Dev takes"));
        assertFalse(out.contains("aiming"));
        assertFalse(out.contains("reloads"));
        assertFalse(out.contains("fire mode"));
        assertFalse(out.contains("throws"));
        assertFalse(out.contains("actionbar"));
        assertTrue(Game.run("give Alex gun", "aim Alex off").contains("Alex stops aiming"));
        assertTrue(Game.run("revive Alex", "reload Alex").contains("Alex reloads"));
    }

    @Test
    void requestsWithoutASenderReachPointBlank() {
        NetworkEvent.Context context = new NetworkEvent.Context(null);
        String out = Game.capture(() -> {
            new AimingChangeRequestPacket(true).handleEnqueued(() -> context);
            new ReloadRequestPacket().handleEnqueued(() -> context);
        });
        // split gives one more piece than there are matches between them, so two messages give
        // length 3; one message per packet is expected.
        assertEquals(2, out.split("request without a sender").length - 1);
    }
}
