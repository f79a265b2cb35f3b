// Stand-in for Point Blank's ThrowableClientState: the client's trigger of one throwable stack.
package com.vicmatskiv.pointblank.client;

import com.vicmatskiv.pointblank.item.ThrowableItem;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ThrowableClientState {
    private static final Map<ItemStack, ThrowableClientState> STATES = new IdentityHashMap<>();
    private final String owner;
    private boolean trigger;

    private ThrowableClientState(String owner) {
        this.owner = owner;
    }

    public static ThrowableClientState getState(Player player, ItemStack stack, int slot, boolean offhand) {
        return stack.m_41720_() instanceof ThrowableItem
                ? STATES.computeIfAbsent(stack, ignored -> new ThrowableClientState(player.m_36316_().getName())) : null;
    }

    public void setTrigger(boolean trigger) {
        if (this.trigger != trigger) {
            System.out.println("[pointblank] " + owner + " throwable trigger " + (trigger ? "on" : "off"));
        }
        this.trigger = trigger;
    }

    public boolean tryDeactivate(LivingEntity entity, ItemStack stack) {
        boolean active = trigger;
        setTrigger(false);
        return active;
    }
}
