// Stand-in for Minecraft's ItemStack: an item, a count, an optional tag and custom name.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private int count;
    private CompoundTag tag;
    private Component hoverName;

    public ItemStack(Item item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
    }

    /**
     * The empty stack gives null here, unlike Minecraft, which gives air.
     */
    public Item m_41720_() { return item; }
    public boolean m_41619_() { return item == null || count <= 0; }
    public boolean m_150930_(Item other) { return item == other; }
    public boolean m_41782_() { return tag != null; }
    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public ItemStack m_41714_(Component name) {
        hoverName = name;
        return this;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    @Override
    public String toString() {
        return m_41619_() ? "nothing" : hoverName != null ? hoverName.getString() + " (" + item + ")" : item.toString();
    }
}
