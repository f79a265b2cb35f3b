// Stand-in for Minecraft's Projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

public class Projectile extends Entity {
    private final Entity owner;

    /**
     * Needs an owner here; Minecraft's projectiles may have none.
     */
    public Projectile(Entity owner) {
        super(owner.m_9236_(), UUID.randomUUID());
        this.owner = owner;
    }

    public Entity m_19749_() {
        return owner;
    }
}
