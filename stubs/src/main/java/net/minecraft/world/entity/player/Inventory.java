// Stand-in for Minecraft's Inventory: 36 slots (the first nine the hotbar), the selected slot and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[36];
    public ItemStack offhand = ItemStack.EMPTY;
    public int f_35977_;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getSelected() {
        return items[f_35977_];
    }

    /** Puts the stack in the selected slot when it is empty, else in the first empty slot; false when full. */
    public boolean m_36054_(ItemStack stack) {
        int slot = items[f_35977_].m_41619_() ? f_35977_ : -1;
        for (int i = 0; slot < 0 && i < items.length; i++) {
            slot = items[i].m_41619_() ? i : -1;
        }
        if (slot < 0) {
            return false;
        }
        items[slot] = stack;
        return true;
    }
}
