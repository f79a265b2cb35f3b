/*
 * Checks the mod's server wiring through scripted games: /gunlock help output, argument errors,
 * the operator requirement, and wand clicks that set selection corners in place of breaking
 * blocks.
 */
package io.github.dortavio.downedgunlock;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerWiringTest {
    @BeforeEach
    void setUp() {
        Game.fresh();
    }

    @Test
    void loadedModAnswersHelpInEnglish() {
        // "nope" fails after the gunlock literal has matched, so the dispatcher gives the argument
        // error, not "Unknown command".
        String out = Game.run("/gunlock help", "/gunlock nope");
        assertTrue(out.contains("Dev chat: Gun-lock commands:"));
        assertTrue(out.contains("/gunlock wand - get the selection wand"));
        assertTrue(out.contains("/gunlock match info | start | pause | unpause | end"));
        assertTrue(out.contains("Incorrect argument for command"));
    }

    @Test
    void onlyOperatorsMayUseGunlock() {
        Game.run("join Alex");
        // Before op, parsing stops at the root for Alex, which the dispatcher reports as "Unknown
        // command".
        assertTrue(Game.run("as Alex /gunlock list").contains("Unknown command"));
        Game.run("op Alex");
        assertTrue(Game.run("as Alex /gunlock list").contains("Alex chat: There are no gun-lock regions"));
    }

    @Test
    void wandClicksSelectCornersAndKeepTheBlock() {
        String out = Game.run("/gunlock wand", "click Dev left 1 2 3", "click Dev right -4 5 6");
        assertTrue(out.contains("Dev chat: Corner 1 set to 1, 2, 3"));
        assertTrue(out.contains("Dev chat: Corner 2 set to -4, 5, 6"));
        assertFalse(out.contains("breaks the block"));
        // With stone in hand the same left click breaks the block and sets no corner.
        out = Game.run("give Dev stone", "click Dev left 7 7 7");
        assertFalse(out.contains("Corner 1"));
        assertTrue(out.contains("Dev breaks the block at 7 7 7"));
    }
}
