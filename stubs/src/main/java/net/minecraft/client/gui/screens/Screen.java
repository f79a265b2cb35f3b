// Stand-in for Minecraft's Screen: a title and widgets, drawn over the game.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen {
    public int f_96543_;
    public int f_96544_;
    protected final List<GuiEventListener> children = new ArrayList<>();
    private final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    public List<? extends GuiEventListener> m_6702_() { return children; }

    public void render(GuiGraphics graphics) {
        // This base class draws every screen's title, where Minecraft's base render draws only
        // widgets and each screen draws its own title.
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, title, f_96543_ / 2, 30, 0xFFFFFF);
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) {
                System.out.println("  button \"" + widget.getMessage() + "\"" + (widget.f_93624_ ? "" : " hidden"));
            }
        }
    }
}
