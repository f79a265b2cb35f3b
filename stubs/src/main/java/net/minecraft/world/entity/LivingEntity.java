// Stand-in for Minecraft's LivingEntity: health, and what it holds in each hand.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected float health = 20.0F;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public abstract ItemStack m_21120_(InteractionHand hand);

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public boolean m_21224_() { return health <= 0.0F; }
    public float getHealth() { return health; }
    /**
     * Any value is stored here, where Minecraft clamps health between zero and the maximum health.
     */
    public void setHealth(float health) { this.health = health; }
}
