// Stand-in for Minecraft's CompoundTag: named values; a getter answers 0, "", false or an empty
// list when the name is absent or holds another type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void m_128359_(String key, String value) { values.put(key, value); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void m_128379_(String key, boolean value) { values.put(key, value); }
    public void m_128362_(String key, UUID value) { values.put(key, value); }
    public void m_128365_(String key, Tag value) { values.put(key, value); }

    public boolean m_128425_(String key, int type) {
        // A type of 99 matches nothing in this stub; Minecraft's CompoundTag takes 99 as any
        // numeric tag.
        return values.containsKey(key) && Tag.idOf(values.get(key)) == type;
    }

    public boolean m_128403_(String key) { return values.get(key) instanceof UUID; }
    public UUID m_128342_(String key) { return (UUID) values.get(key); }
    public int m_128451_(String key) { return values.get(key) instanceof Integer value ? value : 0; }
    public long m_128454_(String key) { return values.get(key) instanceof Long value ? value : 0L; }
    public String m_128461_(String key) { return values.get(key) instanceof String value ? value : ""; }
    public boolean m_128471_(String key) { return values.get(key) instanceof Boolean value && value; }

    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || Tag.idOf(list.get(0)) == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public String toString() {
        // Prints Java's map form such as {key=value}; Minecraft's prints SNBT such as {key:value}.
        return values.toString();
    }
}
