package io.github.dortavio.downedgunlock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.dortavio.downedgunlock.client.GunLockClientState;
import io.github.dortavio.downedgunlock.gunlock.GunLockRegion;
import io.github.dortavio.downedgunlock.gunlock.GunLockSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GunLockRegionsTest {
    private static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");

    @BeforeEach
    void setUp() {
        Game.fresh();
    }

    /** Arena spans 10..15 x 60..70 x 10..15; Dev stands outside it at the spawn. */
    private static String arena() {
        return Game.run("/gunlock wand", "click Dev left 15 70 15", "click Dev right 10 60 10", "/gunlock create Arena");
    }

    @Test
    void wandGoesToTheInventoryOrIsDroppedWhenFull() {
        assertFalse(Game.run("/gunlock wand").contains("drops"));
        Game.run("give Dev full");
        assertTrue(Game.run("/gunlock wand").contains("Dev drops Gun-lock selection wand"));
    }

    @Test
    void createSortsCornersAndRefusesBadInput() {
        assertTrue(arena().contains("Created gun-lock region Arena"));
        assertTrue(Game.run("/gunlock info arena").contains("Region Arena in minecraft:overworld: from 10, 60, 10 to 15, 70, 15"));
        assertTrue(Game.run("/gunlock create ARENA").contains("A gun-lock region named ARENA already exists"));
        assertTrue(Game.run("/gunlock create a b").contains("Invalid region name"));
        assertTrue(Game.run("/gunlock create " + "x".repeat(33)).contains("Invalid region name"));
        Game.run("join Alex", "op Alex");
        assertTrue(Game.run("as Alex /gunlock create Solo").contains("Select both corners"));
        Game.run("as Alex /gunlock pos1", "tp Alex 1 64 1 minecraft:the_nether", "as Alex /gunlock pos2");
        assertTrue(Game.run("as Alex /gunlock create Split").contains("Select both corners"));
    }

    @Test
    void redefineKeepsTheStoredNameAndDeleteResyncsEveryone() {
        arena();
        Game.run("join Alex", "tp Alex 12 64 12", "tick");
        String out = Game.run("click Dev left 30 64 30", "/gunlock redefine ARENA", "/gunlock info arena");
        assertTrue(out.contains("Redefined gun-lock region Arena"));
        assertTrue(out.contains("from 10, 60, 10 to 30, 64, 30"));
        out = Game.run("/gunlock delete arena");
        assertTrue(out.contains("Dev <- downedgunlock:main GunLockStatePacket[blocked=false]"));
        assertTrue(out.contains("Alex <- downedgunlock:main GunLockStatePacket[blocked=false]"));
        assertTrue(out.contains("Deleted gun-lock region Arena"));
        assertTrue(Game.run("/gunlock delete arena").contains("No gun-lock region named arena"));
        assertTrue(Game.run("/gunlock redefine arena").contains("No gun-lock region named arena"));
    }

    @Test
    void listIsSortedAndReturnsTheCount() {
        assertTrue(Game.run("/gunlock list").contains("There are no gun-lock regions"));
        arena();
        Game.run("/gunlock create Base");
        assertTrue(Game.run("/gunlock list").contains("2 gun-lock regions: Arena, Base"));
        assertEquals(2, Game.host().run("Dev", "/gunlock list"));
    }

    @Test
    void namesAndTeamsAreSuggestedFromLiveData() {
        arena();
        Game.run("/gunlock create Base", "team red Dev", "team blue");
        assertTrue(Game.run("complete /gunlock show a").contains("suggestions: [Arena]"));
        assertTrue(Game.run("complete /gunlock delete ").contains("suggestions: [Arena, Base]"));
        assertTrue(Game.run("complete /gunlock match team add ").contains("suggestions: [red, blue]"));
        Game.run("/gunlock match team add blue");
        assertTrue(Game.run("complete /gunlock match team remove ").contains("suggestions: [blue]"));
    }

    @Test
    void showOutlinesForFiveSecondsInTheRegionsDimensionOnly() {
        arena();
        String out = Game.run("/gunlock show arena", "tick 9");
        assertTrue(out.contains("particles -> Dev"));
        assertTrue(out.contains("spanning (10.0, 60.0, 10.0) to (16.0, 71.0, 16.0)"));
        assertEquals(1, out.split("particles ->").length - 1);
        int redraws = Game.run("tick 100").split("particles ->").length - 1;
        assertTrue(redraws == 9 || redraws == 10);
        assertFalse(Game.run("tick 20").contains("particles ->"));
        Game.run("tp Dev 0 64 0 minecraft:the_nether");
        assertTrue(Game.run("/gunlock show arena").contains("That region is in minecraft:overworld"));
    }

    @Test
    void regionsSurviveARestart() {
        arena();
        Game.run("restart");
        assertTrue(Game.run("/gunlock info ARENA").contains("Region Arena in minecraft:overworld: from 10, 60, 10 to 15, 70, 15"));
    }

    @Test
    void firingLockFollowsThePlayerOnTheClient() {
        arena();
        Game.run("tick");
        assertFalse(GunLockClientState.isFiringBlocked());
        String out = Game.run("tp Dev 15 70 15", "tick", "tick");
        assertEquals(1, out.split("GunLockStatePacket\\[blocked=true]").length - 1);
        assertTrue(GunLockClientState.isFiringBlocked());
        Game.run("gamemode Dev spectator", "tick");
        assertFalse(GunLockClientState.isFiringBlocked());
    }

    @Test
    void shotsInARegionAreRefusedWithAThrottledMessage() {
        arena();
        Game.run("join Alex", "give Alex gun", "tp Alex 11 64 11", "tick");
        String out = Game.run("shoot Alex Dev", "shoot Alex Dev projectile", "tick 19", "shoot Alex Dev");
        assertEquals(1, out.split("Alex actionbar: Firing is not allowed here").length - 1);
        assertFalse(out.contains("Dev takes"));
        assertTrue(Game.run("tick", "shoot Alex Dev").contains("Alex actionbar: Firing is not allowed here"));
        out = Game.run("tp Alex 16 64 11", "shoot Alex Dev projectile");
        assertTrue(out.contains("Dev takes 5.0 damage (bullet)"));
    }

    @Test
    void regionNameRules() {
        assertTrue(GunLockSavedData.isValidName("x".repeat(32)));
        assertFalse(GunLockSavedData.isValidName(" "));
        assertFalse(GunLockSavedData.isValidName("a\tb"));
        assertFalse(GunLockSavedData.isValidName("a\u0001"));
        assertFalse(GunLockSavedData.isValidName("\u00a7cRed"));
    }

    @Test
    void boundsAreInclusiveAndDimensionBound() {
        GunLockRegion region = GunLockRegion.from("R", OVERWORLD, new BlockPos(3, 3, 3), new BlockPos(3, 3, 3));
        var dev = Game.host().player("Dev");
        Game.run("tp Dev 3.9 3 3.5");
        assertTrue(region.contains(dev));
        Game.run("tp Dev 4 3 3");
        assertFalse(region.contains(dev));
        Game.run("tp Dev 3.5 3 3.5 minecraft:the_nether");
        assertFalse(region.contains(dev));
    }

    @Test
    void loadSkipsBadEntriesAndFindsByAnyCase() {
        ListTag list = new ListTag();
        list.add(entry("Good", "minecraft:overworld"));
        list.add(entry("bad name", "minecraft:overworld"));
        list.add(entry("Other", "Not A Dimension"));
        CompoundTag root = new CompoundTag();
        root.m_128365_("Regions", list);
        GunLockSavedData data = GunLockSavedData.load(root);
        assertEquals(1, data.regions().size());
        assertTrue(data.find("GOOD").isPresent());
    }

    private static CompoundTag entry(String name, String dimension) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        tag.m_128359_("Dimension", dimension);
        return tag;
    }
}
