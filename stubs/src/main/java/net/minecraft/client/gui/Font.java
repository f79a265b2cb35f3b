// Stand-in for Minecraft's Font: text width from its characters (narrow ones 2 pixels, a space 4,
// the rest 6).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int m_92852_(Component text) {
        int width = 0;
        for (char c : text.getString().toCharArray()) {
            width += "il.,:;'!|".indexOf(c) >= 0 ? 2 : c == ' ' ? 4 : 6;
        }
        return width;
    }
}
