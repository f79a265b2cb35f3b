// Stand-in for Minecraft's NBT Tag. The stand-in saves tags with Java serialization.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    /** NBT's type id of a stored value: 1 byte/boolean, 3 int, 4 long, 8 string, 9 list, 10 compound, 11 UUID. */
    static int idOf(Object value) {
        if (value instanceof Boolean) return 1;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof String || value instanceof StringTag) return 8;
        if (value instanceof ListTag) return 9;
        if (value instanceof CompoundTag) return 10;
        return 11;
    }
}
