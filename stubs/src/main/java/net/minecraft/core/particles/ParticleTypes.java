// Stand-in for Minecraft's ParticleTypes: the one particle type the mod draws outlines with.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("f_123810_");

    private ParticleTypes() {
    }
}
