// Stand-in for Minecraft's KeyMapping: whether the key is held, and its queue of clicks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private boolean down;
    private int clickCount;

    /**
     * Only a name here; Minecraft's constructor also takes a key code and a category.
     */
    public KeyMapping(String name) {
        this.name = name;
        ALL.add(this);
    }

    /** Lets go of every key and drops queued clicks, as when a screen opens or the world is left. */
    public static void releaseAll() {
        for (KeyMapping key : ALL) {
            key.down = false;
            key.clickCount = 0;
        }
    }

    public void m_7249_(boolean down) { this.down = down; }
    public boolean m_90857_() { return down; }

    /** A press: held, and one click queued. */
    public void press() {
        down = true;
        clickCount++;
    }

    public void click() { clickCount++; }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    @Override
    public String toString() { return name; }
}
