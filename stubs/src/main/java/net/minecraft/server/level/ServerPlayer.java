// Stand-in for Minecraft's ServerPlayer: damage (LivingDamageEvent, then health) and death
// (a cancellable LivingDeathEvent), messages printed with the player's name, and its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private GameType gameMode;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, Inventory inventory, GameType gameMode) {
        super(level, profile, inventory);
        this.server = server;
        this.gameMode = gameMode;
    }

    @Override public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public MinecraftServer getServer() { return server; }

    public void teleportTo(ServerLevel target, double x, double y, double z) {
        level = target;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println(m_36316_().getName() + (actionBar ? " actionbar: " : " chat: ") + message);
    }

    public boolean hurt(DamageSource source, float amount) {
        String name = m_36316_().getName();
        if (m_21224_() || m_7500_() || m_5833_()) {
            System.out.println(name + " cannot be hurt now");
            return false;
        }
        // No armour, absorption or invulnerability time reduce the damage here, and only
        // LivingDamageEvent is posted; Minecraft's also posts LivingAttackEvent and
        // LivingHurtEvent.
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        health = Math.max(0.0F, health - event.getAmount());
        System.out.println(name + " takes " + event.getAmount() + " damage (" + source.type() + "), health " + health);
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        // Nothing drops and no death message is sent here; Minecraft's die does both by default.
        health = 0.0F;
        System.out.println(m_36316_().getName() + " died");
        Minecraft.m_91087_().onDeath(this);
    }
}
