// Stand-in for Minecraft's DeathScreen: its title and the respawn and title-screen buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    /**
     * Always the non-hardcore screen; Minecraft's takes the cause of death and a hardcore flag.
     */
    public DeathScreen() {
        super(Component.m_237113_("You Died!"));
    }

    @Override
    protected void init() {
        children.add(new AbstractWidget(Component.m_237113_("Respawn")));
        children.add(new AbstractWidget(Component.m_237113_("Title Screen")));
    }
}
