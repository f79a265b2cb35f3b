// Stand-in for Minecraft's GuiGraphics: prints each fill and string it is asked to draw, with its
// position, the current scale and colour.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        System.out.printf("  fill (%d, %d)-(%d, %d) #%08X%n", x1, y1, x2, y2, argb);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        System.out.printf("  text \"%s\" at (%d, %d) scale %s color #%06X%n", text, x, y, pose.scale(), color & 0xFFFFFF);
        return x + font.m_92852_(text);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }
}
