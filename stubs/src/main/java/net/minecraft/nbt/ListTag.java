// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    /** The compound at index, or an empty one when it is no compound. */
    public CompoundTag m_128728_(int index) {
        // An index out of range throws here; Minecraft returns an empty compound.
        return get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The string at index, or "" when it is no string. */
    public String m_128778_(int index) {
        return get(index) instanceof StringTag tag ? tag.value() : "";
    }
}
