// Stand-in for Minecraft's Player: a game profile, an inventory, a game mode and a scoreboard team.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    protected Inventory inventory;

    protected Player(Level level, GameProfile profile, Inventory inventory) {
        super(level, profile.getId());
        this.profile = profile;
        this.inventory = inventory;
    }

    public abstract GameType gameMode();

    /** Shows a message in the chat, or on the action bar. */
    public abstract void m_5661_(Component message, boolean actionBar);

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public boolean m_5833_() { return gameMode() == GameType.SPECTATOR; }
    public boolean m_7500_() { return gameMode() == GameType.CREATIVE; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    @Override
    public Team m_5647_() {
        return level.getScoreboard().getPlayersTeam(profile.getName());
    }

    /**
     * Dropping only prints the stack here, where Minecraft spawns an item entity in the world and
     * returns it.
     */
    public void m_36176_(ItemStack stack, boolean traceItem) {
        System.out.println(profile.getName() + " drops " + stack + " at " + m_20183_());
    }
}
