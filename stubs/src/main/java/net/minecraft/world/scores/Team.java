// Stand-in for Minecraft's Team.
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;

/**
 * Declares far fewer members than Minecraft's Team.
 */
public abstract class Team {
    public abstract String m_5758_();

    public abstract ChatFormatting m_7414_();
}
