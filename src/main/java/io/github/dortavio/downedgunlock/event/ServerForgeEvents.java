/*
 * Routes Forge game events to the mod's static managers, so the server-side behaviour is driven
 * from these handlers. At the end of each server tick it runs the team-wipe, gun-lock, outline and
 * match managers in that order. Stopping the server resets their session state, and logging out
 * drops a player's per-player entries. Damage, death and respawn clones feed the match manager,
 * and a death also schedules an auto-respawn. Left and right clicks with the wand pick the two
 * corners of a selection instead of acting on the block.
 */
package io.github.dortavio.downedgunlock.event;

import io.github.dortavio.downedgunlock.DownedGunLock;
import io.github.dortavio.downedgunlock.command.GunLockCommands;
import io.github.dortavio.downedgunlock.common.MessageCooldown;
import io.github.dortavio.downedgunlock.common.TeamWipeManager;
import io.github.dortavio.downedgunlock.gunlock.GunLockManager;
import io.github.dortavio.downedgunlock.gunlock.GunLockOutlineManager;
import io.github.dortavio.downedgunlock.gunlock.GunLockSelectionManager;
import io.github.dortavio.downedgunlock.match.MatchManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge bus handlers that start the server-side parts: commands, ticks, per-session resets, player
 * log in and out, damage and death, respawn clones and the selection wand.
 */
@Mod.EventBusSubscriber(modid = DownedGunLock.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerForgeEvents {
    /**
     * Holds only static handlers, so no instance is needed.
     */
    private ServerForgeEvents() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        GunLockCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in a START and an END phase, so returning on START runs each manager
        // once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        TeamWipeManager.tick(server);
        GunLockManager.tick(server);
        GunLockOutlineManager.tick(server);
        MatchManager.tick(server);
    }

    /** Static state belongs to one server session, so a new world starts fresh. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        TeamWipeManager.reset();
        GunLockManager.reset();
        GunLockSelectionManager.reset();
        GunLockOutlineManager.reset();
        MatchManager.resetRuntime();
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern both filters and casts, so the managers always receive a ServerPlayer.
        if (event.getEntity() instanceof ServerPlayer player) {
            MatchManager.onPlayerLogin(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Logout clears the player from the gun-lock, selection, outline and message-cooldown
            // state. MatchManager gets no logout call and is told about the player again on login.
            GunLockManager.clear(player);
            GunLockSelectionManager.clear(player);
            GunLockOutlineManager.clear(player);
            MessageCooldown.clear(player);
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Only player victims are passed on, with the amount that LivingDamageEvent reports, which
        // is taken after armour and other reductions.
        if (event.getEntity() instanceof ServerPlayer victim) {
            MatchManager.onDamage(victim, event.getSource(), event.getAmount());
        }
    }

    /** Not called for a death that another handler cancelled, such as PlayerRevive's bleeding. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer victim) {
            // The match is told about the death first, then the normal auto-respawn is scheduled
            // for the same victim.
            MatchManager.onPlayerDeath(victim);
            TeamWipeManager.scheduleNormalAutoRespawn(victim);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Clone fires when a new player entity replaces the old one, so the match manager is
            // handed the new entity.
            MatchManager.onPlayerClone(player);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        selectWithWand(event, true);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        selectWithWand(event, false);
    }

    /**
     * Shared by both click events: first is true for a left click, which sets corner one, and
     * false for a right click, which sets corner two.
     */
    private static void selectWithWand(PlayerInteractEvent event, boolean first) {
        // Clicks from non-server players, or with any item other than the wand, return before
        // cancelling, so they behave as usual.
        if (!(event.getEntity() instanceof ServerPlayer player) || !GunLockSelectionManager.isWand(event.getItemStack())) {
            return;
        }
        // The click only selects a corner: the block is neither broken nor used.
        event.setCanceled(true);
        if (first) {
            GunLockSelectionManager.setFirst(player, event.getPos());
        } else {
            GunLockSelectionManager.setSecond(player, event.getPos());
        }
        // The confirmation is sent only after the corner is stored, and it uses the same flag and
        // position.
        GunLockCommands.sendPositionSelected(player, first, event.getPos());
    }
}
