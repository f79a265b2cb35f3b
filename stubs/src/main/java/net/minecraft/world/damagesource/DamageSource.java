// Stand-in for Minecraft's DamageSource: what hurt an entity, who caused it and what hit directly.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity directEntity, Entity causingEntity) {
    public Entity m_7639_() { return causingEntity; }
    public Entity m_7640_() { return directEntity; }
}
