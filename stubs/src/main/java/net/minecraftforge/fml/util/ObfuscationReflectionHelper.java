// Stand-in for Forge's ObfuscationReflectionHelper: an accessible declared field by name.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    /**
     * Unlike Forge, the name is not remapped, and a missing field throws IllegalStateException.
     */
    public static Field findField(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException exception) {
            throw new IllegalStateException("No field " + name + " in " + type.getName(), exception);
        }
    }
}
