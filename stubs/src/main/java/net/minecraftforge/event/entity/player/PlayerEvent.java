// Stand-in for Forge's PlayerEvent and its log-in, log-out and clone (respawn) events.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    /** Posted for the new player object that replaces a dead one. */
    public static class Clone extends PlayerEvent {
        /**
         * Forge's Clone also carries the original player and whether it died; this one has
         * neither.
         */
        public Clone(Player player) {
            super(player);
        }
    }
}
