// Stand-in for Point Blank's GunClientState: the client's trigger, aiming and fire state of one gun stack.
package com.vicmatskiv.pointblank.client;

import com.vicmatskiv.pointblank.item.GunItem;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GunClientState {
    public enum FireState {
        IDLE,
        FIRING
    }

    private static final Map<ItemStack, GunClientState> STATES = new IdentityHashMap<>();
    private final String owner;
    private boolean trigger;
    private boolean aiming;
    private FireState fireState = FireState.IDLE;

    private GunClientState(String owner) {
        this.owner = owner;
    }

    public static GunClientState getState(Player player, ItemStack stack, int slot, boolean offhand) {
        return stack.m_41720_() instanceof GunItem
                ? STATES.computeIfAbsent(stack, ignored -> new GunClientState(player.m_36316_().getName())) : null;
    }

    public static GunClientState getMainHeldState(Player player) {
        return getState(player, player.m_21205_(), player.m_150109_().f_35977_, false);
    }

    public boolean isAiming() { return aiming; }

    public void setTrigger(boolean trigger) {
        if (this.trigger != trigger) {
            System.out.println("[pointblank] " + owner + " gun trigger " + (trigger ? "on" : "off"));
        }
        this.trigger = trigger;
        if (trigger) {
            fireState = FireState.FIRING;
        }
    }

    public void setAiming(boolean aiming) {
        if (this.aiming != aiming) {
            System.out.println("[pointblank] " + owner + " gun aiming " + (aiming ? "on" : "off"));
        }
        this.aiming = aiming;
    }

    public boolean tryDeactivate(LivingEntity entity, ItemStack stack) {
        boolean active = trigger || aiming;
        trigger = false;
        aiming = false;
        return active;
    }

    public void setSimplifiedState(FireState state) {
        if (fireState != state) {
            System.out.println("[pointblank] " + owner + " gun fire state " + state);
        }
        fireState = state;
    }
}
