/*
 * Recognises Point Blank gun and throwable items by comparing class names instead of linking
 * against that mod, and reports whether the mod is loaded.
 */
package io.github.dortavio.downedgunlock.compat.pointblank;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class PointBlankCompat {

    private static final String POINT_BLANK_MODID = "pointblank";
    private static final String GUN_ITEM_CLASS = "com.vicmatskiv.pointblank.item.GunItem";
    private static final String THROWABLE_ITEM_CLASS = "com.vicmatskiv.pointblank.item.ThrowableItem";

    private PointBlankCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(POINT_BLANK_MODID);
    }

    public static boolean isPointBlankWeapon(ItemStack stack) {
        return isPointBlankGun(stack) || isPointBlankThrowable(stack);
    }

    public static boolean isPointBlankGun(ItemStack stack) {
        return isItemClass(stack, GUN_ITEM_CLASS);
    }

    public static boolean isPointBlankThrowable(ItemStack stack) {
        return isItemClass(stack, THROWABLE_ITEM_CLASS);
    }

    // Matches by class name up the hierarchy so the mod is not a compile-time dependency.
    private static boolean isItemClass(ItemStack stack, String className) {
        // The loaded check comes first, so while the mod is absent no stack is inspected; null and
        // empty stacks never match.
        if (!isLoaded() || stack == null || stack.m_41619_()) {
            return false;
        }

        Item item = stack.m_41720_();
        Class<?> current = item.getClass();
        // Walks from the item's own class up to Object, so a subclass of the named class also
        // matches; implemented interfaces are not compared. A direct GunItem matches on the first
        // step, and a subclass of it on the second.
        while (current != null) {
            if (className.equals(current.getName())) {
                return true;
            }

            current = current.getSuperclass();
        }

        return false;
    }
}
