// Stand-in for PlayerRevive's server side: a survival player's lethal damage starts bleeding instead of
// death; revive ends it alive, kill ends it with a real death.
package team.creative.playerrevive.server;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class PlayerReviveServer {
    /**
     * Bleeding here has no timer and ends only by revive, kill or reset, unlike PlayerRevive,
     * where a player bleeds out after a set time.
     */
    private static final Set<UUID> BLEEDING = new HashSet<>();
    private static final Set<UUID> KILLING = new HashSet<>();

    private PlayerReviveServer() {
    }

    public static boolean isBleeding(Player player) {
        return BLEEDING.contains(player.m_20148_());
    }

    /** Ends bleeding with a real death. */
    public static void kill(Player player) {
        BLEEDING.remove(player.m_20148_());
        if (player instanceof ServerPlayer serverPlayer) {
            KILLING.add(player.m_20148_());
            try {
                serverPlayer.setHealth(0.0F);
                serverPlayer.die(new DamageSource("bleed_out", null, null));
            } finally {
                KILLING.remove(player.m_20148_());
            }
        }
    }

    /** Ends bleeding alive; false when the player was not bleeding. */
    public static boolean revive(ServerPlayer player) {
        if (!BLEEDING.remove(player.m_20148_())) {
            return false;
        }
        player.setHealth(10.0F);
        System.out.println(player.m_36316_().getName() + " was revived");
        return true;
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !KILLING.contains(player.m_20148_())
                && !isBleeding(player) && !player.m_7500_() && !player.m_5833_()) {
            event.setCanceled(true);
            BLEEDING.add(player.m_20148_());
            player.setHealth(1.0F);
            System.out.println(player.m_36316_().getName() + " is bleeding out");
        }
    }

    /** Forgets every bleeding player, as when the server stops. */
    public static void reset() {
        BLEEDING.clear();
    }
}
