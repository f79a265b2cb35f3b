// Stand-in for Minecraft's AbstractWidget: a labelled button that can be hidden.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class AbstractWidget implements GuiEventListener {
    public boolean f_93624_ = true;
    private final Component message;

    public AbstractWidget(Component message) {
        this.message = message;
    }

    public Component getMessage() { return message; }
}
